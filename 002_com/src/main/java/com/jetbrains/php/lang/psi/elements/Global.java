/*
 * Models a global statement, which brings the listed variables into scope; getVariables never
 * returns a null array.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * A global statement.
 */
public interface Global extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Global;

  Variable @NotNull [] getVariables();
}
