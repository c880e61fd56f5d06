package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/**
 * A @param, @var, @type or @property tag.
 */
public interface PhpDocParamTag extends PhpDocTag {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocParamTag;

  /**
   * The name of the variable the tag describes, without $, or null.
   */
  String getVarName();

  PhpType getDocType();

  /**
   * Whether the tag's text says the parameter is optional.
   */
  boolean isOptional();
}
