package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** One import of a use statement. */
public interface PhpUse extends PhpNamedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpUse;

  /** The reference to what is imported. */
  PhpReference getTargetReference();

  boolean isTraitImport();
}
