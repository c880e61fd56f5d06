package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * An else branch.
 */
public interface Else extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Else;

  PhpPsiElement getStatement();
}
