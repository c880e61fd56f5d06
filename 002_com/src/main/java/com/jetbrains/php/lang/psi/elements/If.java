package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * An if statement.
 */
public interface If extends ControlStatement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof If;

  ElseIf[] getElseIfBranches();

  Else getElseBranch();
}
