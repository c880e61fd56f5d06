package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** A foreach loop. */
public interface ForeachStatement extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ForeachStatement;

  PsiElement getArray();

  Variable getKey();

  Variable getValue();

  Statement getStatement();
}
