package com.jetbrains.php.lang.psi.elements;

/**
 * What has modifiers: access, abstract or final, static.
 */
public interface PhpElementWithModifier extends PhpPsiElement {
  PhpModifier getModifier();
}
