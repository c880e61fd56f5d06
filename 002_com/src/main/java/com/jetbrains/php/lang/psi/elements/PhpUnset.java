/*
 * Gives the expressions an unset statement clears.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * An unset statement.
 */
public interface PhpUnset extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpUnset;

  /**
   * The annotation promises an array, never null.
   */
  PhpPsiElement @NotNull [] getArguments();
}
