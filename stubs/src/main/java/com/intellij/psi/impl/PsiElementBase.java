// Stand-in for the host IDE's PSI tree node: a leaf holds its text, a composite the text of its children.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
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

  @Override
  public Project getProject() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getProject();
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
  public PsiElement getFirstChild() {
    return myChildren.isEmpty() ? null : myChildren.get(0);
  }

  @Override
  public PsiElement getLastChild() {
    return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
  }

  @Override
  public PsiElement getNextSibling() {
    return sibling(1);
  }

  @Override
  public PsiElement getPrevSibling() {
    return sibling(-1);
  }

  private PsiElement sibling(int delta) {
    if (myParent == null) return null;
    int index = myParent.myChildren.indexOf(this) + delta;
    return index >= 0 && index < myParent.myChildren.size() ? myParent.myChildren.get(index) : null;
  }

  @Override
  public PsiFile getContainingFile() {
    PsiElement element = this;
    while (element != null && !(element instanceof PsiFile)) element = element.getParent();
    return (PsiFile)element;
  }

  @Override
  public String getText() {
    if (myLeafText != null) return myLeafText;
    StringBuilder text = new StringBuilder();
    for (PsiElementBase child : myChildren) text.append(child.getText());
    return text.toString();
  }

  @Override
  public int getTextLength() {
    return getText().length();
  }

  @Override
  public TextRange getTextRange() {
    int start = 0;
    for (PsiElement element = this; element.getParent() != null; element = element.getParent()) {
      for (PsiElement sibling = element.getPrevSibling(); sibling != null; sibling = sibling.getPrevSibling()) {
        start += sibling.getTextLength();
      }
    }
    return new TextRange(start, start + getTextLength());
  }

  /** The leaf at the offset, counted from this element's start. */
  @Override
  public PsiElement findElementAt(int offset) {
    if (offset < 0 || offset >= getTextLength()) return null;
    if (myLeafText != null) return this;
    for (PsiElementBase child : myChildren) {
      int length = child.getTextLength();
      if (offset < length) return child.findElementAt(offset);
      offset -= length;
    }
    return null;
  }

  @Override
  public String toString() {
    return myType + "(" + getText() + ")";
  }
}
