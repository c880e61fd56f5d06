/*
 * Models a Vertica foreign key as a constraint whose parent table is also its table and major
 * object. The referenced table is held only as a numeric id.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VertForeignKey extends VertConstraint, VertMixinForeignKey {
  @Override
  default @Nullable VertTable getTable() {
    return this.getParent();
  }

  @Override
  @Nullable VertTable getParent();

  @Override
  default @Nullable VertTable getMajorObject() {
    return this.getTable();
  }

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends VertForeignKey> getParentFamily() {
    return null;
  }

  @Nullable VertSchema getVertSchema();

  /**
   * The referenced table is stored as a long id, not an object reference; REF_TABLE_ID describes
   * it with the LONG type.
   */
  long getRefTableId();

  void setRefTableId(long refTableId);

  BasicMetaProperty<Long> REF_TABLE_ID = BasicMetaProperty.create("RefTableId", BasicMetaType.Types.LONG, VertForeignKey.class);

  /**
   * Delegates to getVertSchema, so the generic BasicSchema accessor returns the same object as the
   * Vertica-typed one.
   */
  @Override
  default @Nullable BasicSchema getSchema() {
    return getVertSchema();
  }
}
