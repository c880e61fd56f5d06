/*
 * Models a SQLite virtual table under a schema, created with USING module and optional arguments.
 * It narrows columns to virtual-table columns. It stores the module name and its argument list,
 * each backed by a meta-property key.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure/representation of a sqlite virtual table
 */
public interface SqliteVirtualTable extends SqliteLikeTable {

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
  default NamingFamily<@NotNull ? extends SqliteVirtualTable> getParentFamily() {
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends SqliteVirtualTableColumn> getColumns();

  /**
   * USING modulename [( arguments )]
   * Module name
   */
  @Nullable
  String getModule();

  /**
   * module arguments
   */
  @NotNull
  List<String> getArguments_2();

  /**
   * The module may be null, while the argument list is declared non-null and can instead be empty.
   */
  void setModule(@Nullable String module);

  /**
   * The setter overloads accept the arguments either as a non-null List or as varargs. The
   * matching getter is getArguments_2.
   */
  void setArguments(@NotNull List<String> arguments);

  void setArguments(String... arguments);

  /**
   * Sqlite virtual table module name
   */
  BasicMetaProperty<String> MODULE = BasicMetaProperty.create(
    "Module",
    BasicMetaType.Types.STRING,
    SqliteVirtualTable.class
  );

  /**
   * Arguments provided for the module specified
   */
  BasicMetaProperty<List<String>> ARGUMENTS = BasicMetaProperty.create(
    "Arguments",
    BasicMetaType.Types.LIST_OF_STRING,
    SqliteVirtualTable.class
  );
}
