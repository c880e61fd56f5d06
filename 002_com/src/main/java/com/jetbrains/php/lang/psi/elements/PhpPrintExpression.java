/*
 * Models a print expression; getArgument gives the single expression that is printed.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A print expression.
 */
public interface PhpPrintExpression extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpPrintExpression;

  PhpPsiElement getArgument();
}
