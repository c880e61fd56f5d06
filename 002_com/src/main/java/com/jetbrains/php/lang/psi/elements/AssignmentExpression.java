/*
 * An assignment node that exposes its target and its assigned value, both nullable.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * An assignment.
 */
public interface AssignmentExpression extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof AssignmentExpression;

  @Nullable
  PhpPsiElement getVariable();

  @Nullable
  PhpPsiElement getValue();

  /**
   * The value assigned, as written after the operator.
   */
  default PhpPsiElement getValue_2() {
    // Delegates to getValue, so an implementation that overrides getValue changes both results.
    return getValue();
  }
}
