package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;

/**
 * The branch into a case of a switch.
 */
public class PhpCaseConditionInstructionImpl extends PhpBaseCaseConditionInstructionImpl {
  /**
   * The branch into the case whose statements start at the target.
   */
  public PhpCaseConditionInstructionImpl(PsiElement caseArgument, PsiElement switchArgument, PhpInstructionImpl caseStatementBegin) {
    super(caseArgument, switchArgument, true);
    join(caseStatementBegin);
  }
}
