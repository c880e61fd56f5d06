package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

import java.util.Arrays;

/**
 * A switch statement.
 */
public interface PhpSwitch extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpSwitch;

  PhpPsiElement getArgument();

  PhpCase[] getAllCases();

  PhpCase getDefaultCase();

  /**
   * Its cases, the default aside.
   */
  default PhpCase[] getCases() {
    return Arrays.stream(getAllCases()).filter(c -> c != getDefaultCase()).toArray(PhpCase[]::new);
  }
}
