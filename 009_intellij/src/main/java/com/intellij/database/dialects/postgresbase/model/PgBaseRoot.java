/*
 * Root type whose databases come as a never-null identifying naming family of PgBaseDatabase, each
 * of which links back through getRoot.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;

public interface PgBaseRoot extends BasicModRoot {
  @NotNull ModNamingIdentifyingFamily<? extends PgBaseDatabase> getDatabases();
}
