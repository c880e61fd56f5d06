/*
 * Gives a switch statement's argument and its cases, with the default case kept apart from the
 * others.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

/**
 * A switch statement.
 */
public interface PhpSwitch extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpSwitch;

  @Nullable
  PhpPsiElement getArgument();

  PhpCase[] getAllCases();

  @Nullable
  PhpCase getDefaultCase();

  /**
   * Its cases, the default aside.
   */
  default PhpCase[] getCases() {
    // Compares each case by identity with getDefaultCase(), which is called anew for each case;
    // when it is null, every case is kept.
    return Arrays.stream(getAllCases()).filter(c -> c != getDefaultCase()).toArray(PhpCase[]::new);
  }
}
