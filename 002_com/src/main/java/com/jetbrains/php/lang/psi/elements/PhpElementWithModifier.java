package com.jetbrains.php.lang.psi.elements;

import org.jetbrains.annotations.NotNull;

/**
 * What has modifiers: access, abstract or final, static.
 */
public interface PhpElementWithModifier extends PhpPsiElement {
  @NotNull
  PhpModifier getModifier();
}
