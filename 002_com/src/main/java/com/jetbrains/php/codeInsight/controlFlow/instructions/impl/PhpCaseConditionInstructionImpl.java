package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branch into a case of a switch.
 */
public class PhpCaseConditionInstructionImpl extends PhpBaseCaseConditionInstructionImpl {
  /**
   * The branch into the case whose statements start at the target.
   */
  public PhpCaseConditionInstructionImpl(@Nullable PsiElement caseArgument, @Nullable PsiElement switchArgument, @NotNull PhpInstructionImpl caseStatementBegin) {
    super(caseArgument, switchArgument, true);
    join(caseStatementBegin);
  }
}
