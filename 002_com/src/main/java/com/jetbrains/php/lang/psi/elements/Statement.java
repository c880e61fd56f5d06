/*
 * Marks statements; the switch, throw, unset and try statements here extend it.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A statement.
 */
public interface Statement extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Statement;
}
