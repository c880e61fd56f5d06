/*
 * Gives a yield expression's argument as a plain tree element, not narrowed to a PHP element.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A yield expression.
 */
public interface PhpYield extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpYield;

  PsiElement getArgument();
}
