package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** A label goto jumps to. */
public interface PhpGotoLabel extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpGotoLabel;

  String getName();
}
