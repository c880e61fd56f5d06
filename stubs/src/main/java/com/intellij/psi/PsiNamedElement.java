// Stand-in for the host IDE's named element.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  String getName();

  PsiElement setName(String name);
}
