package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A statement with a condition and a statement it controls.
 */
public interface ControlStatement extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ControlStatement;

  @Nullable
  PhpPsiElement getCondition();

  @Nullable
  Statement getStatement();
}
