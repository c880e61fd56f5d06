/*
 * The marker type of fields that tags declare, with a filter for them.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Field;

/**
 * A field a @property tag declares.
 */
public interface PhpDocProperty extends Field, PhpDocPsiElement {
  /**
   * Keeps only tag-declared fields where a Condition is taken.
   */
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocProperty;
}
