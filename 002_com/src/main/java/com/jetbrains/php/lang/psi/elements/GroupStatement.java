/*
 * Models a block of statements, whose getStatements returns the child statements as an array that
 * is never null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * A block of statements.
 */
public interface GroupStatement extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof GroupStatement;

  PsiElement @NotNull [] getStatements();
}
