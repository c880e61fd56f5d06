/*
 * Models an if statement, with its elseif branches in an array and an else branch that is null
 * when absent.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * An if statement.
 */
public interface If extends ControlStatement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof If;

  ElseIf[] getElseIfBranches();

  @Nullable
  Else getElseBranch();
}
