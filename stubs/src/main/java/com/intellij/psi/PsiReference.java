// Stand-in for the host IDE's reference: a part of an element that names another element, which resolve finds.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  PsiElement getElement();

  /** Where the name is, relative to the element. */
  TextRange getRangeInElement();

  PsiElement resolve();

  String getCanonicalText();

  PsiElement handleElementRename(String newElementName);

  PsiElement bindToElement(PsiElement element);

  boolean isReferenceTo(PsiElement element);

  default Object[] getVariants() {
    return new Object[0];
  }

  /** A soft reference that resolves to nothing is no error. */
  default boolean isSoft() {
    return false;
  }
}
