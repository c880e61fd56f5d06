/*
 * The marker type of @link and @see tags, with a filter.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A @link or @see tag.
 */
public interface PhpDocLinkTag extends PhpDocTag {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocLinkTag;
}
