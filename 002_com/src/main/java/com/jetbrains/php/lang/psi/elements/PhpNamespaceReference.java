package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * The namespace part of a qualified name.
 */
public interface PhpNamespaceReference extends PhpReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpNamespaceReference;

  /**
   * The whole namespace name, e.g. "A\B" for "A\B\C".
   */
  @NotNull
  String getFullName();
}
