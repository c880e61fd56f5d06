package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** A foreach loop. */
public interface ForeachStatement extends ControlStatement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ForeachStatement;

  PsiElement getArray();

  /** What is iterated over: the array. */
  default PsiElement getArgument() {
    return getArray();
  }

  Variable getKey();

  Variable getValue();

  /** A foreach loop has no condition: it runs once for each element. */
  @Override
  default PhpPsiElement getCondition() {
    return null;
  }
}
