package com.intellij.database.psi;

import com.intellij.database.model.DasObject;

import org.jetbrains.annotations.NotNull;

/**
 * An object of a data source as the IDE shows it: the data source itself, a schema, a table.
 */
public interface DbElement extends DasObject {
  @NotNull DbDataSource getDataSource();
}
