/*
 * A binary expression node that exposes both operands and the operator, as an element and as a
 * type.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Nullable;

/**
 * A binary expression.
 */
public interface BinaryExpression extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof BinaryExpression;

  @Nullable
  PsiElement getLeftOperand();

  @Nullable
  PsiElement getRightOperand();

  @Nullable
  PsiElement getOperation();

  /**
   * The type of the operation element, for comparing against token types without inspecting the
   * element.
   */
  @Nullable
  IElementType getOperationType();
}
