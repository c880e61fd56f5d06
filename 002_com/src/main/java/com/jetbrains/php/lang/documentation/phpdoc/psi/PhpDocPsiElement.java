package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

/**
 * An element of a doc comment.
 */
public interface PhpDocPsiElement extends PhpPsiElement {
}
