/*
 * Models exit or die; getArgument is the status or message given, or null when it is written
 * without one.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * An exit or die expression.
 */
public interface PhpExit extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpExit;

  @Nullable
  PhpPsiElement getArgument();
}
