package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * An expression in parentheses.
 */
public interface ParenthesizedExpression extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ParenthesizedExpression;

  @Nullable
  PhpPsiElement getArgument();

  /**
   * The expression in the parentheses, or null for none.
   */
  @Nullable
  default PhpPsiElement extract() {
    return getArgument();
  }

  /**
   * The expression inside all the parentheses.
   */
  PsiElement unparenthesize();
}
