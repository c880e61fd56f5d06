/*
 * Models a schema under the root that groups tables, views, routines and events into separate
 * naming families and stores a collation name as a string.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MysqlBaseSchema extends MysqlBaseMixinSchema, BasicModSchema {
  /**
   * Alias of getParent typed as the root; null when the schema has no parent.
   */
  default @Nullable MysqlBaseRoot getRoot() {
    return getParent();
  }

  @Nullable
  @Override
  MysqlBaseRoot getParent();

  /**
   * Returns null, so no parent naming family comes from this default.
   */
  @Override
  default @Nullable NamingFamily<? extends @NotNull MysqlBaseSchema> getParentFamily() {
    return null;
  }

  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseTable> getTables();

  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseView> getViews();

  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseRoutine> getRoutines();

  @NotNull ModNamingFamily<? extends @NotNull MysqlBaseEvent> getEvents();

  /**
   * Collation is a name string, not a link to a collation element in the root's family.
   */
  @Nullable String getCollation();

  void setCollation(@Nullable String collation);

  @SuppressWarnings("unused")
  BasicMetaProperty<String> COLLATION = BasicMetaProperty.create("Collation", BasicMetaType.Types.STRING, MysqlBaseSchema.class);
}
