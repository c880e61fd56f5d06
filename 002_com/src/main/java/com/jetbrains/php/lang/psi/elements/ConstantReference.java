package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A name of a constant, true, false and null among them.
 */
public interface ConstantReference extends PhpReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ConstantReference;
}
