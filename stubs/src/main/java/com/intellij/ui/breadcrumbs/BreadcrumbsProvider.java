// Stand-in for the host IDE's breadcrumbs provider: which elements of its languages show in the editor's breadcrumbs, and with what text.
package com.intellij.ui.breadcrumbs;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

public interface BreadcrumbsProvider {
  Language[] getLanguages();

  boolean acceptElement(PsiElement element);

  String getElementInfo(PsiElement element);

  default String getElementTooltip(PsiElement element) {
    return null;
  }
}
