package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A reference to a class constant: A::B.
 */
public interface ClassConstantReference extends MemberReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ClassConstantReference;
}
