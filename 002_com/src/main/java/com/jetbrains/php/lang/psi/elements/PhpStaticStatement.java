package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * A static statement: function-scoped variables kept between calls.
 */
public interface PhpStaticStatement extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpStaticStatement;

  /**
   * Its variables given a first value.
   */
  AssignmentExpression @NotNull [] getDeclarations();
}
