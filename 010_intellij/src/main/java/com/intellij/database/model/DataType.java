package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/**
 * The data type of a column, argument or attribute, as the database spells it (e.g. {@code varchar(20)}).
 */
public final class DataType {
  private final String mySpecification;

  public DataType(@NotNull String specification) {
    mySpecification = specification;
  }

  @Override
  public String toString() {
    return mySpecification;
  }
}
