/*
 * Models a SQLite table column whose parent and major object are its table. Besides the generic
 * column data, it stores a collation name and the ON CONFLICT algorithm of the column's NOT NULL
 * constraint. Each has a getter, a setter and a meta-property key.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.SqliteOnConflictAlgorithm;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure/representation of a sqlite table column
 */
public interface SqliteTableColumn extends BasicModTableColumn, SqliteLikeColumn {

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
  default @Nullable PositioningNamingFamily<@NotNull ? extends SqliteTableColumn> getParentFamily() {
    return null;
  }

  /**
   * The schema is declared abstract here rather than derived from the table, so implementations
   * must supply it.
   */
  @Override
  @Nullable
  SqliteSchema getSchema();

  @Nullable
  String getCollation();

  /**
   * Covers the NOT NULL constraint only; null when no ON CONFLICT algorithm is set.
   */
  @Nullable
  SqliteOnConflictAlgorithm getOnNullConflict();

  void setCollation(@Nullable String collation);

  void setOnNullConflict(@Nullable SqliteOnConflictAlgorithm onNullConflict);

  /**
   * Column collation
   */
  BasicMetaProperty<String> COLLATION = BasicMetaProperty.create(
    "Collation",
    BasicMetaType.Types.STRING,
    SqliteTableColumn.class
  );

  /**
   * ON CONFLICT clause of the column NOT NULL constraint
   */
  BasicMetaProperty<SqliteOnConflictAlgorithm> ON_NULL_CONFLICT = BasicMetaProperty.create(
    "OnNullConflict",
    BasicMetaType.Types.SQLITE_ON_CONFLICT_ALGORITHM,
    SqliteTableColumn.class
  );
}
