// Stand-in for the host IDE's PSI tree node: a leaf holds its text, a composite the text of its children, to which elements can be added.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class PsiElementBase implements PsiElement {
  private final IElementType myType;
  private final String myLeafText;
  private final List<PsiElementBase> myChildren = new ArrayList<>();
  private PsiElementBase myParent;

  /** A composite element. */
  public PsiElementBase(IElementType type) {
    this(type, null);
  }

  /** A leaf with its text. */
  public PsiElementBase(IElementType type, String leafText) {
    myType = type;
    myLeafText = leafText;
  }

  public void add(PsiElementBase child) {
    addBefore(child, null);
  }

  /** Moves the element here, before the anchor child, or last for a null anchor. */
  @Override
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    PsiElementBase child = (PsiElementBase)element;
    if (child.myParent != null) child.myParent.myChildren.remove(child);
    int index = anchor == null ? myChildren.size() : myChildren.indexOf(anchor);
    if (index < 0) throw new IllegalArgumentException("anchor is not a child");
    myChildren.add(index, child);
    child.myParent = this;
    return child;
  }

  /** Puts the element in this one's place, which leaves the tree. */
  @Override
  public PsiElement replace(PsiElement newElement) {
    PsiElementBase parent = myParent;
    parent.addBefore(newElement, this);
    parent.myChildren.remove(this);
    myParent = null;
    return newElement;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiElement[] getChildren() {
    return myChildren.toArray(new PsiElement[0]);
  }

  @Override
  public String getText() {
    if (myLeafText != null) return myLeafText;
    StringBuilder text = new StringBuilder();
    for (PsiElementBase child : myChildren) text.append(child.getText());
    return text.toString();
  }

  @Override
  public String toString() {
    return myType + "(" + getText() + ")";
  }
}
