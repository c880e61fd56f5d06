package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;

/**
 * A yield.
 */
public interface PhpYieldInstruction extends PhpInstruction {
  /**
   * The yielded value.
   */
  PsiElement getArgument();
}
