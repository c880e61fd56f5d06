package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * A binary expression.
 */
public interface BinaryExpression extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof BinaryExpression;

  PsiElement getLeftOperand();

  PsiElement getRightOperand();

  PsiElement getOperation();

  IElementType getOperationType();
}
