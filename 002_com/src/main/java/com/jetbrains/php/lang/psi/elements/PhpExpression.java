/*
 * Base type of all expression elements, with INSTANCEOF to test whether any PsiElement is one.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * An expression.
 */
public interface PhpExpression extends PhpTypedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpExpression;
}
