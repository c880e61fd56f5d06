/*
 * Gives a combined assignment's operator, both as its element and as its token type.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Nullable;

/**
 * An assignment that combines, such as $a += 1.
 */
public interface SelfAssignmentExpression extends AssignmentExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof SelfAssignmentExpression;

  /**
   * The operator element, += in $a += 1, or null.
   */
  @Nullable
  PsiElement getOperation();

  @Nullable
  IElementType getOperationType();
}
