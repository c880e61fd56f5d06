package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A return.
 */
public interface PhpReturnInstruction extends PhpInstruction {
  /**
   * The returned expression, or null for a bare return.
   */
  @Nullable
  PsiElement getArgument();
}
