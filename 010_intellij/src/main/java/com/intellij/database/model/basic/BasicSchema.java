package com.intellij.database.model.basic;

import com.intellij.database.model.families.NamingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A schema.
 */
public interface BasicSchema extends BasicNamespace {
  @NotNull NamingFamily<? extends BasicTable> getTables();

  /**
   * The schema of this name in the same database.
   */
  default @Nullable BasicSchema getSibling(@NotNull String name) {
    BasicDatabase database = getDatabase();
    return database == null ? null : database.getSchemas().get(name);
  }
}
