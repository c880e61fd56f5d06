/*
 * The index part of an array access, whose inner value may be null, as when nothing stands between
 * the brackets.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * The index of an array access.
 */
public interface ArrayIndex extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ArrayIndex;

  @Nullable
  PhpPsiElement getValue();
}
