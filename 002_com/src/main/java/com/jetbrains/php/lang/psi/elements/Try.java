/*
 * Gives a try statement's parts: its block, its catch clauses as an array, and its finally block
 * if it has one.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A try statement.
 */
public interface Try extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Try;

  @Nullable
  GroupStatement getStatement();

  Catch[] getCatchClauses();

  @Nullable
  Finally getFinallyBlock();
}
