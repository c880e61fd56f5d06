package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A @param, @var, @type or @property tag.
 */
public interface PhpDocParamTag extends PhpDocTag {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocParamTag;

  /**
   * The name of the variable the tag describes, without $, or null.
   */
  @Nullable
  String getVarName();

  @NotNull
  PhpType getDocType();

  /**
   * Whether the tag's text says the parameter is optional.
   */
  boolean isOptional();
}
