/*
 * The marker type of variables named in doc comments, with a filter for them.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

/**
 * A variable named in a doc comment.
 */
public interface PhpDocVariable extends PhpDocPsiElement, PhpNamedElement {
  /**
   * Keeps only doc-comment variables where a Condition is taken.
   */
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocVariable;
}
