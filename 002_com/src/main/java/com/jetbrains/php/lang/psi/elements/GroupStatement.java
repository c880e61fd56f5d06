package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A block of statements.
 */
public interface GroupStatement extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof GroupStatement;

  PsiElement[] getStatements();
}
