package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A for loop.
 */
public interface For extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof For;

  PhpPsiElement[] getInitialExpressions();

  PhpPsiElement[] getConditionalExpressions();

  PhpPsiElement[] getRepeatedExpressions();

  @Nullable
  Statement getStatement();
}
