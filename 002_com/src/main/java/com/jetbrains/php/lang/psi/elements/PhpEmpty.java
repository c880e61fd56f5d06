/*
 * Models an empty(...) check; getVariables returns the expressions it checks, in an array that is
 * never null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * An empty expression.
 */
public interface PhpEmpty extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpEmpty;

  PhpExpression @NotNull [] getVariables();
}
