/*
 * Models a member of a class, which has a name, modifiers and a containing class that may be null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A member of a class.
 */
public interface PhpClassMember extends PhpNamedElement, PhpElementWithModifier {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpClassMember;

  @Nullable
  PhpClass getContainingClass();

  @NotNull
  PhpModifier getModifier();

  /**
   * Method redeclares isAbstract without a body, so classes implementing Method must supply their
   * own.
   */
  default boolean isAbstract() {
    return getModifier().isAbstract();
  }
}
