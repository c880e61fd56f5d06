package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A try statement.
 */
public interface Try extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Try;

  GroupStatement getStatement();

  Catch[] getCatchClauses();

  Finally getFinallyBlock();
}
