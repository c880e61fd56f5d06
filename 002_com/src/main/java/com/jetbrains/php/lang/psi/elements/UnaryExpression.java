package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A unary expression: an operator or a cast before a value, or ++ and -- after it.
 */
public interface UnaryExpression extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof UnaryExpression;

  @Nullable
  PsiElement getOperation();

  @Nullable
  PhpPsiElement getValue();
}
