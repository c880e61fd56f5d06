// Stand-in for the host IDE's recursive visitor: visits an element and, through visitElement, each element under it.
package com.intellij.psi;

public abstract class PsiRecursiveElementVisitor extends PsiElementVisitor {
  /** Visits the element's children; an override that doesn't call it leaves them out. */
  @Override
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }
}
