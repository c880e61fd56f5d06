// Stand-in for the host IDE's PSI element: a node of a parsed file's tree, with its text, parent and children.
package com.intellij.psi;

public interface PsiElement {
  String getText();

  /** The enclosing element, or null at the top of the tree. */
  PsiElement getParent();

  PsiElement[] getChildren();
}
