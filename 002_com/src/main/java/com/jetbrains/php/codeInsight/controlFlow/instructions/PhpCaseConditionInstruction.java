package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A branch of a switch taken when the case matches, or when it doesn't.
 */
public interface PhpCaseConditionInstruction extends PhpConditionInstruction {
  @Nullable
  PsiElement getCaseArgument();

  @Nullable
  PsiElement getSwitchArgument();
}
