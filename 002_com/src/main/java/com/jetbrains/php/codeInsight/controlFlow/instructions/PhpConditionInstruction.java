package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;

/**
 * A branch taken when a condition holds, or when it doesn't.
 */
public interface PhpConditionInstruction extends PhpInstruction {
  /**
   * The condition, or null for a loop without one.
   */
  PsiElement getCondition();

  /**
   * Whether the branch is taken when the condition holds.
   */
  boolean getResult();
}
