package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A branch taken when a condition holds, or when it doesn't.
 */
public interface PhpConditionInstruction extends PhpInstruction {
  /**
   * The condition, or null for a loop without one.
   */
  @Nullable
  PsiElement getCondition();

  /**
   * Whether the branch is taken when the condition holds.
   */
  boolean getResult();
}
