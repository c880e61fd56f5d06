package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * One import of a use statement.
 */
public interface PhpUse extends PhpNamedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpUse;

  /**
   * The reference to what is imported.
   */
  @Nullable
  PhpReference getTargetReference();

  boolean isTraitImport();

  /**
   * The name the import is known by: its alias, or the last part of what it imports.
   */
  default String getAliasName() {
    return getName();
  }
}
