/*
 * The five SQLite ON CONFLICT resolutions; SQLITE_ON_CONFLICT_ALGORITHM carries it.
 */
package com.intellij.database.model.properties;

public enum SqliteOnConflictAlgorithm { ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }
