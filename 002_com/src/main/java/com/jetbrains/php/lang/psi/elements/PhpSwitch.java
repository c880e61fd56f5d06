package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** A switch statement. */
public interface PhpSwitch extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpSwitch;

  PhpPsiElement getArgument();

  PhpCase[] getAllCases();

  PhpCase getDefaultCase();
}
