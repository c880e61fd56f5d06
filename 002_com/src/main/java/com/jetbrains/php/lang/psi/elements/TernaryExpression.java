/*
 * Gives the three operands of a ternary expression, each of which may be null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A ternary expression.
 */
public interface TernaryExpression extends PhpExpression {
  /**
   * Holds for ternary expressions only; a Condition to pass to tree searches.
   */
  Condition<PsiElement> INSTANCEOF = e -> e instanceof TernaryExpression;

  @Nullable
  PhpPsiElement getCondition();

  @Nullable
  PhpPsiElement getTrueVariant();

  @Nullable
  PhpPsiElement getFalseVariant();
}
