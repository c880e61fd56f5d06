// Stand-in for the host IDE's PSI element visitor: called by the host for each element of a file's tree.
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) {
  }

  public void visitFile(PsiFile file) {
    visitElement(file);
  }
}
