package com.intellij.database.model.basic;

import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;

import org.jetbrains.annotations.NotNull;

/**
 * A table or view, with its keys, indices, foreign keys, checks and triggers.
 */
public interface BasicTableOrView extends BasicLikeTable {
  @NotNull Family<? extends BasicIndex> getIndices();

  @NotNull NamingFamily<? extends BasicKey> getKeys();

  @NotNull NamingFamily<? extends BasicForeignKey> getForeignKeys();

  @NotNull NamingFamily<? extends BasicCheck> getChecks();

  @NotNull Family<? extends BasicTrigger> getTriggers();
}
