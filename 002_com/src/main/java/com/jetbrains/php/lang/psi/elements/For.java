package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A for loop.
 */
public interface For extends ControlStatement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof For;

  PhpPsiElement[] getInitialExpressions();

  PhpPsiElement[] getConditionalExpressions();

  PhpPsiElement[] getRepeatedExpressions();

  @Nullable
  Statement getStatement();

  /**
   * The last expression of the condition part, which decides whether the loop goes on; null where the part is empty.
   */
  @Override
  @Nullable
  default PhpPsiElement getCondition() {
    PhpPsiElement[] conditions = getConditionalExpressions();
    return conditions.length == 0 ? null : conditions[conditions.length - 1];
  }
}
