/*
 * Models a key constraint owned by a table, recording an underlying index name as a string.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MysqlBaseKey extends BasicModKey, MysqlBaseConstraint {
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
  default @Nullable NamingFamily<? extends @NotNull MysqlBaseKey> getParentFamily() {
    return null;
  }

  /**
   * Narrowed to this dialect's schema type; unlike the table, it has no default here and comes
   * from the implementation.
   */
  @Nullable
  @Override
  MysqlBaseSchema getSchema();

  @Nullable String getUnderlyingIndexName();

  void setUnderlyingIndexName(@Nullable String underlyingIndexName);

  @SuppressWarnings("unused")
  BasicMetaProperty<String> UNDERLYING_INDEX_NAME = BasicMetaProperty.create("UnderlyingIndexName", BasicMetaType.Types.STRING, MysqlBaseKey.class);
}
