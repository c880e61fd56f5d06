package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModSingleDatabaseRoot;
import com.intellij.database.model.families.ModNamingFamily;

import org.jetbrains.annotations.NotNull;

/**
 * Root of a SQLite model; it owns the collations that columns may name.
 */
public interface SqliteRoot extends BasicModSingleDatabaseRoot {
  @NotNull ModNamingFamily<? extends @NotNull SqliteCollation> getCollations();
}
