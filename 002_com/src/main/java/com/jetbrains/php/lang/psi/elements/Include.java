/*
 * Models an include or require expression; getArgument gives the expression that names the file.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * An include or require expression.
 */
public interface Include extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Include;

  PhpPsiElement getArgument();
}
