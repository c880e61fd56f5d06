/*
 * The marker type of @expectedException tags, with a filter.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * An @expectedException tag.
 */
public interface PhpDocExpectedExceptionTag extends PhpDocTag {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocExpectedExceptionTag;
}
