/*
 * Models an echo statement; getArguments gives each expression echoed, in an array that is never
 * null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * An echo statement.
 */
public interface PhpEchoStatement extends Statement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpEchoStatement;

  PhpPsiElement @NotNull [] getArguments();
}
