package com.intellij.database.model.basic;

import com.intellij.database.model.DataType;

import org.jetbrains.annotations.Nullable;

/**
 * An element with a data type and a default (a column, an argument).
 */
public interface BasicTypedElement extends BasicElement {
  @Nullable DataType getDataType();

  boolean isNotNull();

  @Nullable String getDefaultExpression();
}
