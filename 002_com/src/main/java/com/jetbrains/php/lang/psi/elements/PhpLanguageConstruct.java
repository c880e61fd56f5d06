package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A language construct used like a function, such as array(...).
 */
public interface PhpLanguageConstruct extends PhpReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpLanguageConstruct;
}
