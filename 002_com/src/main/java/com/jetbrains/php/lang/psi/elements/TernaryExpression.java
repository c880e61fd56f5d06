package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A ternary expression.
 */
public interface TernaryExpression extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof TernaryExpression;

  PhpPsiElement getCondition();

  PhpPsiElement getTrueVariant();

  PhpPsiElement getFalseVariant();
}
