/*
 * Models a return statement; getArgument gives the returned expression, or null for a bare return.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A return statement.
 */
public interface PhpReturn extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpReturn;

  @Nullable
  PsiElement getArgument();
}
