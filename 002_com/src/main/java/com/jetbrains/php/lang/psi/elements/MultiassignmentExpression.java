package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * An assignment to a list of variables.
 */
public interface MultiassignmentExpression extends AssignmentExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof MultiassignmentExpression;

  /**
   * The variables assigned to.
   */
  List<PhpPsiElement> getVariables();
}
