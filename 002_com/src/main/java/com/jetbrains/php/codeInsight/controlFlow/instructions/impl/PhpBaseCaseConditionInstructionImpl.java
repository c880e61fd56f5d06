/*
 * Represents one outcome of matching a switch case. The case argument, the switch argument and
 * whether the match succeeded are fixed at construction. getCondition returns the case argument,
 * so code reading it as a plain condition sees the case value, and process sends subclasses to the
 * case-condition method too.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCaseConditionInstruction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch of a switch taken when a case matches, or when it doesn't.
 */
public class PhpBaseCaseConditionInstructionImpl extends PhpLinearInstructionImpl implements PhpCaseConditionInstruction {
  private final PsiElement myCaseArgument;
  private final PsiElement mySwitchArgument;
  /**
   * True for the branch taken on a match; the subclass that joins to a case body always passes
   * true.
   */
  private final boolean myResult;

  public PhpBaseCaseConditionInstructionImpl(PsiElement caseArgument, PsiElement switchArgument, boolean result) {
    myCaseArgument = caseArgument;
    mySwitchArgument = switchArgument;
    myResult = result;
  }

  @Nullable
  @Override
  public PsiElement getCondition() {
    return myCaseArgument;
  }

  @Nullable
  @Override
  public PsiElement getCaseArgument() {
    return myCaseArgument;
  }

  @Nullable
  @Override
  public PsiElement getSwitchArgument() {
    return mySwitchArgument;
  }

  @Override
  public boolean getResult() {
    return myResult;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processCaseConditionInstruction(this);
  }
}
