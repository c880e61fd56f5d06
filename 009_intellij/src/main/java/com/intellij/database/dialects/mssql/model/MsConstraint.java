/*
 * Constraint type that adds a nullable default expression, read and written through a matching
 * getter and setter.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModConstraint;

import org.jetbrains.annotations.Nullable;

public interface MsConstraint extends BasicModConstraint {
  @Nullable String getDefaultExpression();

  void setDefaultExpression(@Nullable String defaultExpression);
}
