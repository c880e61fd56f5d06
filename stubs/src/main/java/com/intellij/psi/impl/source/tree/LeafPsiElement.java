// Stand-in for the host IDE's token element: a leaf of the syntax tree that is its own PSI.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * A token node that is its own PSI, taking its parent and siblings from its tree neighbours' PSI.
 */
public class LeafPsiElement extends LeafElement implements PsiElement {
  public LeafPsiElement(IElementType type, CharSequence text) {
    super(type, text);
    setPsi(this);
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public PsiElement getParent() {
    return getTreeParent() == null ? null : getTreeParent().getPsi();
  }

  @Override
  public PsiElement[] getChildren() {
    return PsiElement.EMPTY_ARRAY;
  }

  @Override
  public PsiElement getFirstChild() {
    return null;
  }

  @Override
  public PsiElement getLastChild() {
    return null;
  }

  @Override
  public PsiElement getNextSibling() {
    return getTreeNext() == null ? null : getTreeNext().getPsi();
  }

  @Override
  public PsiElement getPrevSibling() {
    return getTreePrev() == null ? null : getTreePrev().getPsi();
  }
}
