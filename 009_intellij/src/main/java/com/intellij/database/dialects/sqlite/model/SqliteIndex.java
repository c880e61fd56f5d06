/*
 * Models a SQLite index. Its parent is the indexed table, which also acts as its major object,
 * while the schema is declared separately. It keeps a list of collation names for the indexed
 * columns, exposed through a getter, list and varargs setters, and the COLUMN_COLLATIONS
 * meta-property key.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure/representation of a sqlite table index
 */
public interface SqliteIndex extends BasicModIndex, BasicModSchemaObject {

  @Override
  default @Nullable SqliteTable getTable() {
    return getParent();
  }

  @Nullable
  @Override
  SqliteTable getParent();

  /**
   * Delegates to getTable, so it follows any override of that method.
   */
  @Override
  default @Nullable SqliteTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable NamingFamily<@NotNull ? extends SqliteIndex> getParentFamily() {
    return null;
  }

  @Override
  @Nullable
  SqliteSchema getSchema();

  /**
   * collations associated with the indexed columns
   */
  @NotNull
  List<String> getColumnCollations();

  /**
   * The two setter overloads take the same data, either as a list or as varargs. The list form is
   * declared non-null.
   */
  void setColumnCollations(@NotNull List<String> columnCollations);
  void setColumnCollations(String... columnCollations);

  /**
   * Additional column configurations
   */
  BasicMetaProperty<List<String>> COLUMN_COLLATIONS = BasicMetaProperty.create(
    "ColumnCollations",
    BasicMetaType.Types.LIST_OF_STRING,
    SqliteIndex.class
  );
}
