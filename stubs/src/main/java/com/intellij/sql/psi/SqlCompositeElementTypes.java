// Stand-in for the SQL plug-in's tree node types: those of the DDL statements and their parts.
package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

public interface SqlCompositeElementTypes {
  IElementType SQL_CREATE_TABLE_STATEMENT = new IElementType("SQL_CREATE_TABLE_STATEMENT");
  IElementType SQL_CREATE_VIRTUAL_TABLE_STATEMENT = new IElementType("SQL_CREATE_VIRTUAL_TABLE_STATEMENT");
  IElementType SQL_CREATE_INDEX_STATEMENT = new IElementType("SQL_CREATE_INDEX_STATEMENT");
  IElementType SQL_CREATE_TRIGGER_STATEMENT = new IElementType("SQL_CREATE_TRIGGER_STATEMENT");
  IElementType SQL_CREATE_VIEW_STATEMENT = new IElementType("SQL_CREATE_VIEW_STATEMENT");
  IElementType SQL_CREATE_PROCEDURE_STATEMENT = new IElementType("SQL_CREATE_PROCEDURE_STATEMENT");
  /** Any other statement, up to its semicolon. */
  IElementType SQL_STATEMENT = new IElementType("SQL_STATEMENT");
  /** The name of the object a statement or definition defines. */
  IElementType SQL_IDENTIFIER = new IElementType("SQL_IDENTIFIER");
  IElementType SQL_REFERENCE_EXPRESSION = new IElementType("SQL_REFERENCE_EXPRESSION");
  IElementType SQL_EXPRESSION = new IElementType("SQL_EXPRESSION");
  IElementType SQL_REFERENCE_LIST = new IElementType("SQL_REFERENCE_LIST");
  IElementType SQL_TABLE_COLUMNS_LIST = new IElementType("SQL_TABLE_COLUMNS_LIST");
  IElementType SQL_TYPE_ELEMENT = new IElementType("SQL_TYPE_ELEMENT");
  IElementType SQL_COLUMN_DEFINITION = new IElementType("SQL_COLUMN_DEFINITION");
  IElementType SQL_CONSTRAINT_DEFINITION = new IElementType("SQL_CONSTRAINT_DEFINITION");
  IElementType SQL_COLLATE_CONSTRAINT_DEFINITION = new IElementType("SQL_COLLATE_CONSTRAINT_DEFINITION");
  IElementType SQL_NULLABLE_CONSTRAINT_DEFINITION = new IElementType("SQL_NULLABLE_CONSTRAINT_DEFINITION");
  /** A table's PRIMARY KEY or UNIQUE constraint over its list of columns. */
  IElementType SQL_TABLE_KEY_DEFINITION = new IElementType("SQL_TABLE_KEY_DEFINITION");
  /** AUTOINCREMENT. */
  IElementType SQL_COLUMN_GENERATED_AS_IDENTITY_CLAUSE = new IElementType("SQL_COLUMN_GENERATED_AS_IDENTITY_CLAUSE");
  IElementType SQL_CLAUSE = new IElementType("SQL_CLAUSE");
  IElementType SQL_WHEN_CLAUSE = new IElementType("SQL_WHEN_CLAUSE");
  IElementType SQL_WHERE_CLAUSE = new IElementType("SQL_WHERE_CLAUSE");
}
