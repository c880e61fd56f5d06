package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;

/**
 * A return.
 */
public interface PhpReturnInstruction extends PhpInstruction {
  /**
   * The returned expression, or null for a bare return.
   */
  PsiElement getArgument();
}
