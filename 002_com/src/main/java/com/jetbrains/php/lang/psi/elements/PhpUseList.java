package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A use statement: imports at the top level, traits in a class.
 */
public interface PhpUseList extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpUseList;

  PhpUse[] getDeclarations();

  /**
   * Whether it imports traits into a class.
   */
  boolean isTraitImport();

  /**
   * The prefix of a group use statement, A\\ in use A\\{B, C}; null for a plain one.
   */
  @Nullable
  PhpNamespaceReference getNamespaceReference();
}
