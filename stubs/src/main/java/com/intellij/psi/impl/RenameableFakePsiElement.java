// Stand-in for the host IDE's fake element: a named element that stands for a place in a parent element without a node of its own.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

public abstract class RenameableFakePsiElement implements PsiNamedElement {
  private final PsiElement myParent;

  protected RenameableFakePsiElement(PsiElement parent) {
    myParent = parent;
  }

  public abstract String getTypeName();

  public abstract Icon getIcon();

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiFile getContainingFile() {
    return myParent.getContainingFile();
  }

  @Override
  public PsiElement[] getChildren() {
    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  public String getText() {
    return "";
  }

  @Override
  public PsiElement setName(String name) {
    throw new IncorrectOperationException("a " + getTypeName() + " is renamed where it is declared");
  }
}
