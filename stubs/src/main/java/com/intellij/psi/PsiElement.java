// Stand-in for the host IDE's PSI element: a node of a file's syntax tree, its text and its neighbours.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.IElementType;

public interface PsiElement {
  Project getProject();

  IElementType getElementType();

  PsiElement getParent();

  PsiElement[] getChildren();

  PsiElement getFirstChild();

  PsiElement getLastChild();

  PsiElement getNextSibling();

  PsiElement getPrevSibling();

  PsiFile getContainingFile();

  String getText();

  int getTextLength();

  TextRange getTextRange();

  PsiElement findElementAt(int offset);

  PsiElement addBefore(PsiElement element, PsiElement anchor);
}
