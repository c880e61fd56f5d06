package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A key => value entry of an array literal.
 */
public interface ArrayHashElement extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ArrayHashElement;

  PhpPsiElement getKey();

  PhpPsiElement getValue();
}
