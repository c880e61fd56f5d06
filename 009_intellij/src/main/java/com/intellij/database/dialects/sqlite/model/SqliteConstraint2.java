package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.SqliteOnConflictAlgorithm;

import org.jetbrains.annotations.Nullable;

/**
 * Structure/representation of a second, sqlite-specific constraint
 * abstraction, for constraints which allow ON CONFLICT clause
 */
public interface SqliteConstraint2 extends SqliteConstraint {

  /**
   * ON CONFLICT clause, defining constraint behavior
   */
  BasicMetaProperty<SqliteOnConflictAlgorithm> ON_CONFLICT = BasicMetaProperty.create(
    "OnConflict",
    BasicMetaType.Types.SQLITE_ON_CONFLICT_ALGORITHM,
    SqliteConstraint2.class
  );

  /**
   * Nullable, so callers must handle a constraint with no ON CONFLICT algorithm. Typed to match
   * ON_CONFLICT.
   */
  @Nullable
  SqliteOnConflictAlgorithm getOnConflict();

  /**
   * Accepts null, mirroring the nullable getter.
   */
  void setOnConflict(@Nullable SqliteOnConflictAlgorithm onConflict);

}
