/*
 * The marker type of @dataProvider tags, with a filter.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A @dataProvider tag.
 */
public interface PhpDocDataProviderTag extends PhpDocTag {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocDataProviderTag;
}
