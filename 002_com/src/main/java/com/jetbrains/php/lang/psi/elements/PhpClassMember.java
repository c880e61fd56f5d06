package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A member of a class.
 */
public interface PhpClassMember extends PhpNamedElement, PhpElementWithModifier {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpClassMember;

  PhpClass getContainingClass();

  PhpModifier getModifier();

  default boolean isAbstract() {
    return getModifier().isAbstract();
  }
}
