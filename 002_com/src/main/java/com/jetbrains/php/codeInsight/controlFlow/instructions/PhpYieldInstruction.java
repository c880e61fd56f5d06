package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A yield.
 */
public interface PhpYieldInstruction extends PhpInstruction {
  /**
   * The yielded value.
   */
  @Nullable
  PsiElement getArgument();
}
