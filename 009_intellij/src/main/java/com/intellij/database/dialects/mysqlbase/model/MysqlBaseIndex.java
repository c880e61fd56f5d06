/*
 * Models an index owned by a table, with an index type string as its one extra attribute.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MysqlBaseIndex extends BasicModIndex, BasicModSchemaObject {
  /**
   * getTable, getParent and getMajorObject all resolve to the same table, or all to null.
   */
  @Override
  default @Nullable MysqlBaseTable getTable() {
    return getParent();
  }

  @Nullable
  @Override
  MysqlBaseTable getParent();

  @Override
  default @Nullable MysqlBaseTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable NamingFamily<? extends @NotNull MysqlBaseIndex> getParentFamily() {
    return null;
  }

  /**
   * Redeclared only to narrow the return type to this dialect's schema type; the implementation
   * supplies it.
   */
  @Nullable
  @Override
  MysqlBaseSchema getSchema();

  @Nullable String getType();

  void setType(@Nullable String type);

  @SuppressWarnings("unused")
  BasicMetaProperty<String> TYPE = BasicMetaProperty.create("Type", BasicMetaType.Types.STRING, MysqlBaseIndex.class);
}
