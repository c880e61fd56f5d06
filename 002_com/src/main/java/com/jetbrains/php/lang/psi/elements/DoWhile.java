/*
 * A do-while loop, typed as a ControlStatement for its condition and body.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A do-while loop.
 */
public interface DoWhile extends ControlStatement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof DoWhile;
}
