// Stand-in for the host IDE's PSI element base: the PSI of a syntax tree node, a leaf holding its text or a composite over its children.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a syntax tree node and, when constructed, sets that node's PSI to itself. Parent, child
 * and sibling lookups step through the nodes and map back with getPsi, so the tree's shape lives
 * only in the nodes. Child arrays are rebuilt on each call. The offset in the parent is the node's
 * start minus its parent's start, and accept only calls visitElement.
 */
public class PsiElementBase extends UserDataHolderBase implements PsiElement {
  private final TreeElement myNode;

  /** A composite element. */
  public PsiElementBase(IElementType type) {
    this(new CompositeElement(type));
  }

  /** A leaf with its text. */
  public PsiElementBase(IElementType type, String leafText) {
    this(new LeafElement(type, leafText));
  }

  /** The PSI of a node of a parsed tree. */
  public PsiElementBase(ASTNode node) {
    myNode = (TreeElement)node;
    myNode.setPsi(this);
  }


  /** Called when this element's subtree has changed. */
  public void subtreeChanged() {
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public IElementType getElementType() {
    return myNode.getElementType();
  }

  @Override
  public PsiElement getParent() {
    ASTNode parent = myNode.getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> children = new ArrayList<>();
    for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) children.add(child.getPsi());
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiElement getFirstChild() {
    return psi(myNode.getFirstChildNode());
  }

  @Override
  public PsiElement getLastChild() {
    return psi(myNode.getLastChildNode());
  }

  @Override
  public PsiElement getNextSibling() {
    return psi(myNode.getTreeNext());
  }

  @Override
  public PsiElement getPrevSibling() {
    return psi(myNode.getTreePrev());
  }

  private static PsiElement psi(ASTNode node) {
    return node == null ? null : node.getPsi();
  }

  @Override
  public String getText() {
    return myNode.getText();
  }

  @Override
  public int getTextLength() {
    return myNode.getTextLength();
  }

  @Override
  public TextRange getTextRange() {
    return myNode.getTextRange();
  }

  @Override
  public int getStartOffsetInParent() {
    return myNode.getTreeParent() == null ? 0 : myNode.getStartOffset() - myNode.getTreeParent().getStartOffset();
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  /** The first child of the type, or null. */
  protected PsiElement findChildByType(IElementType type) {
    return psi(myNode.findChildByType(type));
  }

  protected PsiElement findChildByType(TokenSet types) {
    return psi(myNode.findChildByType(types));
  }

  protected PsiElement[] findChildrenByType(TokenSet types) {
    List<PsiElement> children = new ArrayList<>();
    for (ASTNode child : myNode.getChildren(types)) children.add(child.getPsi());
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  /** The first child of the class, or null. */
  protected <T> T findChildByClass(Class<T> aClass) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @Override
  public String toString() {
    return getElementType() + "(" + getText() + ")";
  }
}
