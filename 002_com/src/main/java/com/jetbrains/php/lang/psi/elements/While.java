/*
 * Marks while loops among control statements; it adds no members of its own.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A while loop.
 */
public interface While extends ControlStatement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof While;
}
