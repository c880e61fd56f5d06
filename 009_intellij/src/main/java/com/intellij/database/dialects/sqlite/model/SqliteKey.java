/*
 * Models a SQLite key constraint on a table, adding the ON CONFLICT behaviour inherited from
 * SqliteConstraint2 to the generic key model. Its parent is the table, which is also its major
 * object. It also records the name of the index backing the constraint.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure/representation of a sqlite table key
 */
public interface SqliteKey extends SqliteConstraint2, BasicModKey {

  @Override
  default @Nullable SqliteTable getTable() {
    return getParent();
  }

  @Nullable
  @Override
  SqliteTable getParent();

  @Override
  default @Nullable SqliteTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable NamingFamily<@NotNull ? extends SqliteKey> getParentFamily() {
    return null;
  }

  @Override
  @Nullable
  SqliteSchema getSchema();

  /**
   * Null when no underlying index name is recorded.
   */
  @Nullable
  String getUnderlyingIndexName();

  void setUnderlyingIndexName(@Nullable String underlyingIndexName);

  /**
   * Name of underlying index, used to implement the constraint
   */
  BasicMetaProperty<String> UNDERLYING_INDEX_NAME = BasicMetaProperty.create(
    "UnderlyingIndexName",
    BasicMetaType.Types.STRING,
    SqliteKey.class
  );
}
