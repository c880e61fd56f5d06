package com.jetbrains.php.injection;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.psi.PhpPsiUtil;

/**
 * Languages injected into PHP strings by the @lang tag of a doc comment right before them.
 */
public abstract class PhpInjectorBase {
  /**
   * The doc comment right before the string literal, or null.
   */
  public static PhpDocComment getDocComment(PsiElement host) {
    PsiElement previous = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(host, true);
    return previous instanceof PhpDocComment ? (PhpDocComment)previous : null;
  }
}
