package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * An exit or die expression.
 */
public interface PhpExit extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpExit;

  PhpPsiElement getArgument();
}
