// Stand-in for the host IDE's recursive walking visitor: visits an element and, through visitElement, each element under it.
package com.intellij.psi;

public abstract class PsiRecursiveElementWalkingVisitor extends PsiElementVisitor {
  /** Walks into the element's children; an override that doesn't call it leaves them out. */
  @Override
  public void visitElement(PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) child.accept(this);
  }
}
