// Stand-in for the host IDE's lookup element: one item offered by code completion, with the text it inserts and what it stands for.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;

public abstract class LookupElement {
  public abstract String getLookupString();

  /** What the item stands for; the lookup string itself unless the item says otherwise. */
  public Object getObject() {
    return getLookupString();
  }

  public PsiElement getPsiElement() {
    return getObject() instanceof PsiElement element ? element : null;
  }
}
