/*
 * Gives a throw statement's argument, the expression thrown.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A throw statement.
 */
public interface PhpThrow extends Statement {
  /**
   * Holds for throw statements only; a Condition to pass to tree searches.
   */
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpThrow;

  @Nullable
  PhpPsiElement getArgument();
}
