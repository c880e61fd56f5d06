package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;

/**
 * A branch of a switch taken when the case matches, or when it doesn't.
 */
public interface PhpCaseConditionInstruction extends PhpConditionInstruction {
  PsiElement getCaseArgument();

  PsiElement getSwitchArgument();
}
