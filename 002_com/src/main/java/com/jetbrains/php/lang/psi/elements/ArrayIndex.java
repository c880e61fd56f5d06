package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * The index of an array access.
 */
public interface ArrayIndex extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ArrayIndex;

  PhpPsiElement getValue();
}
