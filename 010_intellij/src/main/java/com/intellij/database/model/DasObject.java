package com.intellij.database.model;

import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An object of a database: a schema, a table, a column, a routine and so on.
 */
public interface DasObject {
  @NotNull String getName();

  @NotNull ObjectKind getKind();

  /**
   * The object that holds this one (a table's schema, a schema's database), or null.
   */
  @Nullable DasObject getDasParent();

  @NotNull JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind);
}
