/*
 * Models an isset(...) check; getVariables returns the expressions it tests, in an array that is
 * never null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * An isset expression.
 */
public interface PhpIsset extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpIsset;

  PhpExpression @NotNull [] getVariables();
}
