package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A foreach loop.
 */
public interface ForeachStatement extends ControlStatement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ForeachStatement;

  @Nullable
  PsiElement getArray();

  /**
   * What is iterated over: the array.
   */
  default PsiElement getArgument() {
    return getArray();
  }

  @Nullable
  Variable getKey();

  @Nullable
  Variable getValue();

  @Nullable
  Statement getStatement();

  /**
   * A foreach loop has no condition: it runs once for each element.
   */
  @Override
  @Nullable
  default PhpPsiElement getCondition() {
    return null;
  }
}
