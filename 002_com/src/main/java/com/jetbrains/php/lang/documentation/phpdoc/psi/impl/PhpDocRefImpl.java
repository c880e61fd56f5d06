package com.jetbrains.php.lang.documentation.phpdoc.psi.impl;

import com.intellij.psi.PsiReference;

/**
 * The references of doc comments.
 */
public final class PhpDocRefImpl {
  private PhpDocRefImpl() {
  }

  /**
   * The reference of a name in a doc comment, as "A::b()" after @see, to the element it names.
   */
  public abstract static class PhpDocElementReference implements PsiReference {
  }
}
