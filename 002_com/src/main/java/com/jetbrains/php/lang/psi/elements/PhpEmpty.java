package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * An empty expression.
 */
public interface PhpEmpty extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpEmpty;

  PhpExpression[] getVariables();
}
