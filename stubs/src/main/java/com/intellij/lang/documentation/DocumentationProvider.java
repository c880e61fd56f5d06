// Stand-in for the host IDE's documentation provider: the external URLs of an element's documentation, and the element of a completion item.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.List;

public interface DocumentationProvider {
  default List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
    return null;
  }

  default PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) {
    return null;
  }
}
