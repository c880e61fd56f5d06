package com.jetbrains.php.lang.documentation.phpdoc.psi.tags;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A @throws tag: the exceptions it names are its types.
 */
public interface PhpDocThrowsTag extends PhpDocTag {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocThrowsTag;
}
