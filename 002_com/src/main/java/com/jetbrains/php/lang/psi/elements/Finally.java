package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A finally clause.
 */
public interface Finally extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Finally;

  GroupStatement getStatement();
}
