package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** A goto statement. */
public interface PhpGoto extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpGoto;

  String getName();
}
