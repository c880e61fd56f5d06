/*
 * The marker type of @return tags, with a filter.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A @return tag.
 */
public interface PhpDocReturnTag extends PhpDocTag {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocReturnTag;
}
