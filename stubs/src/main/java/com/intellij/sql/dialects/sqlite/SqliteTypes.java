// Stand-in for the SQL plug-in's SQLite element types: the SQLite keywords and clauses that SQLite objects are read from.
package com.intellij.sql.dialects.sqlite;

import com.intellij.psi.tree.IElementType;

public interface SqliteTypes {
  IElementType SQLITE_AFTER = new IElementType("SQLITE_AFTER");
  IElementType SQLITE_ASC = new IElementType("SQLITE_ASC");
  IElementType SQLITE_BEFORE = new IElementType("SQLITE_BEFORE");
  IElementType SQLITE_DELETE = new IElementType("SQLITE_DELETE");
  IElementType SQLITE_DESC = new IElementType("SQLITE_DESC");
  IElementType SQLITE_INSERT = new IElementType("SQLITE_INSERT");
  IElementType SQLITE_INSTEAD = new IElementType("SQLITE_INSTEAD");
  IElementType SQLITE_UPDATE = new IElementType("SQLITE_UPDATE");
  /** ON CONFLICT and the algorithm. */
  IElementType SQLITE_CONFLICT_CLAUSE = new IElementType("SQLITE_CONFLICT_CLAUSE");
  IElementType SQLITE_WITHOUT_ROWID_CLAUSE = new IElementType("SQLITE_WITHOUT_ROWID_CLAUSE");
}
