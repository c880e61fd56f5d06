package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;

/**
 * A reference to an element in a doc comment, as after @see.
 */
public interface PhpDocRef extends PhpDocPsiElement, PhpReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocRef;
}
