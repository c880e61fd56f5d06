/*
 * Represents one branch of a condition as a flow step with a single successor, holding the
 * condition element and the truth value the branch assumes.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConditionInstruction;
import org.jetbrains.annotations.Nullable;

/**
 * A branch taken when a condition holds, or when it doesn't.
 */
public class PhpConditionInstructionImpl extends PhpLinearInstructionImpl implements PhpConditionInstruction {
  private final PsiElement myCondition;
  /**
   * Paired with myCondition: true on the branch where the condition holds, false otherwise; the
   * condition itself may be null.
   */
  private final boolean myResult;

  public PhpConditionInstructionImpl(PsiElement condition, boolean result) {
    myCondition = condition;
    myResult = result;
  }

  @Nullable
  @Override
  public PsiElement getCondition() {
    return myCondition;
  }

  @Override
  public boolean getResult() {
    return myResult;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processConditionInstruction(this);
  }
}
