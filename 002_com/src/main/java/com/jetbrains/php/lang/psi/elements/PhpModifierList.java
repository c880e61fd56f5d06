/*
 * Models the modifier keywords written on a member, with one query for each of public, protected,
 * private, final, abstract and static.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * The modifiers of a class member.
 */
public interface PhpModifierList extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpModifierList;

  boolean hasPublic();

  boolean hasProtected();

  boolean hasPrivate();

  boolean hasFinal();

  boolean hasAbstract();

  boolean hasStatic();
}
