/*
 * Extends PhpPsiElement, not ControlStatement, so it has no condition and its statement is typed
 * more loosely.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * An else branch.
 */
public interface Else extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Else;

  @Nullable
  PhpPsiElement getStatement();
}
