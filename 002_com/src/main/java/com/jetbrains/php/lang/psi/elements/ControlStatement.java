package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A statement with a condition and a statement it controls.
 */
public interface ControlStatement extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ControlStatement;

  PhpPsiElement getCondition();

  Statement getStatement();
}
