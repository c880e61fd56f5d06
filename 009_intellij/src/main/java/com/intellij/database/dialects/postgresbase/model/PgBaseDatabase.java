/*
 * Database type that links upward to its root and exposes its languages as a naming family.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModMateDatabase;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModNamingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgBaseDatabase extends BasicModMateDatabase {
  /**
   * The result may be null; PgBaseRoot.getDatabases links the other way, from root to database.
   */
  @Nullable PgBaseRoot getRoot();

  @NotNull ModNamingFamily<? extends BasicModNamedElement> getLanguages();
}
