// Stand-in for the host IDE's syntax tree node base: a node linked to its parent and siblings, with the PSI element that stands for it.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public abstract class TreeElement implements ASTNode {
  private final IElementType myType;
  CompositeElement myParent;
  TreeElement myPrev;
  TreeElement myNext;
  private PsiElement myPsi;

  protected TreeElement(IElementType type) {
    myType = type;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public CharSequence getChars() {
    return getText();
  }

  @Override
  public boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  @Override
  public int getStartOffset() {
    if (myParent == null) return 0;
    int offset = myParent.getStartOffset();
    for (TreeElement prev = myPrev; prev != null; prev = prev.myPrev) offset += prev.getTextLength();
    return offset;
  }

  @Override
  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  @Override
  public CompositeElement getTreeParent() {
    return myParent;
  }

  @Override
  public TreeElement getTreeNext() {
    return myNext;
  }

  @Override
  public TreeElement getTreePrev() {
    return myPrev;
  }

  @Override
  public ASTNode getFirstChildNode() {
    return null;
  }

  @Override
  public ASTNode getLastChildNode() {
    return null;
  }

  @Override
  public ASTNode[] getChildren(TokenSet filter) {
    return EMPTY_ARRAY;
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    return null;
  }

  @Override
  public ASTNode findChildByType(TokenSet types) {
    return null;
  }

  @Override
  public ASTNode findChildByType(TokenSet types, ASTNode anchor) {
    return null;
  }

  @Override
  public void addChild(ASTNode child) {
    addChild(child, null);
  }

  @Override
  public void addChild(ASTNode child, ASTNode anchorBefore) {
    throw new UnsupportedOperationException("a leaf has no children: " + this);
  }

  @Override
  public void removeChild(ASTNode child) {
    throw new UnsupportedOperationException("a leaf has no children: " + this);
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    throw new UnsupportedOperationException("a leaf has no children: " + this);
  }

  @Override
  public PsiElement getPsi() {
    return myPsi;
  }

  @Override
  public <T extends PsiElement> T getPsi(Class<T> clazz) {
    return clazz.cast(myPsi);
  }

  /** Makes the element the PSI of this node. */
  public void setPsi(PsiElement psi) {
    myPsi = psi;
  }

  /** The node itself when it is in no tree, else a copy of it (see copyElement), or, where its PSI can't be made anew, itself, moved. */
  public static ASTNode copyIfInTree(ASTNode node) {
    if (node.getTreeParent() == null) return node;
    try {
      return ((TreeElement)node).copyElement();
    }
    catch (IllegalStateException e) {
      return node;
    }
  }

  /** A copy of the node and its subtree, in no tree; each node's PSI is of the class of its original's PSI. */
  public TreeElement copyElement() {
    if (this instanceof PsiWhiteSpace) return new PsiWhiteSpace(getText());
    if (this instanceof PsiCommentImpl) return new PsiCommentImpl(getElementType(), getText());
    if (this instanceof LeafPsiElement) return new LeafPsiElement(getElementType(), getText());
    if (this instanceof LeafElement) return new LeafElement(getElementType(), getText());
    CompositeElement copy;
    if (myPsi instanceof PsiErrorElementImpl error) {
      copy = (CompositeElement)new PsiErrorElementImpl(error.getErrorDescription()).getNode();
    }
    else {
      copy = new CompositeElement(myType);
      if (myPsi != null) {
        try {
          // This stub makes the copy's PSI by reflection, through the original PSI class's
          // constructor that takes an ASTNode, where the IDE builds it from the element type; a
          // class without such a constructor fails here, and copyIfInTree then hands back the node
          // itself.
          PsiElement psi = myPsi.getClass().getConstructor(ASTNode.class).newInstance(copy);
          if (copy.getPsi() == null) copy.setPsi(psi);
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException("can't copy " + myPsi, e);
        }
      }
    }
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) copy.rawAddChild(((TreeElement)child).copyElement());
    return copy;
  }

  @Override
  public String toString() {
    return myType + "(" + getText() + ")";
  }
}
