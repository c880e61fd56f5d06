package com.intellij.database.model.basic;

import com.intellij.database.model.families.PositioningNamingFamily;

import org.jetbrains.annotations.NotNull;

/**
 * An element with columns: a table, a view.
 */
public interface BasicLikeTable extends BasicNamedElement {
  @NotNull PositioningNamingFamily<? extends BasicLikeColumn> getColumns();
}
