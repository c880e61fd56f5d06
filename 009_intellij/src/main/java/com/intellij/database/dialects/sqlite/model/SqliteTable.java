/*
 * Models an ordinary SQLite table under a schema. It narrows the generic table's column, index,
 * key, foreign-key and check collections to their SQLite element types, so callers get typed
 * children without casts. One extra property records whether the table is a WITHOUT ROWID table,
 * with a getter, a setter and a meta-property key.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure/representation of a sqlite table
 */
public interface SqliteTable extends BasicModTable, SqliteTableOrView {

  /**
   * The schema is the parent itself, so it is null when the table is detached.
   */
  @Override
  default @Nullable SqliteSchema getSchema() {
    return getParent();
  }

  @Nullable
  @Override
  SqliteSchema getParent();

  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends SqliteTable> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends SqliteTableColumn> getColumns();

  @Override
  @NotNull
  ModNamingFamily<@NotNull ? extends SqliteIndex> getIndices();

  /**
   * table key constraints
   */
  @Override
  @NotNull
  ModNamingFamily<@NotNull ? extends SqliteKey> getKeys();

  @Override
  @NotNull
  ModNamingFamily<@NotNull ? extends SqliteForeignKey> getForeignKeys();

  @Override
  @NotNull
  ModNamingFamily<@NotNull ? extends SqliteCheck> getChecks();

  /**
   * A primitive boolean, so the flag is always true or false and never unset.
   */
  boolean isWithoutRowId();

  void setWithoutRowId(boolean withoutRowId);

  /**
   * whether the table is a WITHOUT ROWID table
   */
  BasicMetaProperty<Boolean> WITHOUT_ROW_ID = BasicMetaProperty.create(
    "WithoutRowId",
    BasicMetaType.Types.BOOLEAN,
    SqliteTable.class
  );
}
