/*
 * @property tags are parameter tags that also yield the field they declare.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;

/**
 * A @property tag.
 */
public interface PhpDocPropertyTag extends PhpDocParamTag {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocPropertyTag;

  /**
   * The field this tag declares.
   */
  PhpDocProperty getProperty();
}
