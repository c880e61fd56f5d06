package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;

/**
 * A type named in a doc comment.
 */
public interface PhpDocType extends PhpDocPsiElement, PhpReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpDocType;
}
