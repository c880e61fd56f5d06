/*
 * Models a foreign key owned by an MsTable; getTable and getMajorObject both return getParent, and
 * getParentFamily defaults to null. The referenced table is held as a long id through
 * getRefTableId and setRefTableId. It is a primitive and cannot be null, and REF_TABLE_ID
 * describes it as a LONG meta property.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 See {@linkplain com.intellij.database.model.basic.BasicModForeignKey BasicModForeignKey}
 */
public interface MsForeignKey extends MsConstraint, BasicModForeignKey {
  @Override
  default @Nullable MsTable getTable() {
    return getParent();
  }

  @Override
  @Nullable MsTable getParent();

  @Override
  default @Nullable MsTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends MsForeignKey> getParentFamily() {
    return null;
  }

  @Override
  @Nullable MsSchema getSchema();

  long getRefTableId();

  void setRefTableId(long refTableId);

  BasicMetaProperty<Long> REF_TABLE_ID = BasicMetaProperty.create("RefTableId", BasicMetaType.Types.LONG, MsForeignKey.class);
}
