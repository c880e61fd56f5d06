// Stand-in for the host IDE's local search scope: the given elements' subtrees.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

public class LocalSearchScope extends SearchScope {
  private final PsiElement[] myScope;

  public LocalSearchScope(PsiElement... scope) {
    myScope = scope;
  }

  public PsiElement[] getScope() {
    return myScope;
  }
}
