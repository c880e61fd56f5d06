// Stand-in for the host IDE's composite node: a node of the syntax tree over its children; a change reaches the PSI of it and its parents, and the document of its file.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps children as a doubly linked list between first and last. Text is joined from the children
 * on each call, while length is cached until a change resets it here and in every parent. addChild
 * and replaceChild move a node out of its old parent, then put a one-space whitespace node between
 * it and any neighbour whose word characters would merge with it. Each change raises the
 * modification count, calls subtreeChanged on every ancestor's PSI and reports the top file to the
 * document manager. rawAddChild does none of this, so it is meant for building a tree.
 */
public class CompositeElement extends TreeElement {
  private TreeElement myFirst;
  private TreeElement myLast;
  private int myCachedLength = -1;

  public CompositeElement(IElementType type) {
    super(type);
  }

  @Override
  public String getText() {
    StringBuilder text = new StringBuilder();
    for (TreeElement child = myFirst; child != null; child = child.myNext) text.append(child.getText());
    return text.toString();
  }

  @Override
  public int getTextLength() {
    if (myCachedLength < 0) {
      int length = 0;
      for (TreeElement child = myFirst; child != null; child = child.myNext) length += child.getTextLength();
      myCachedLength = length;
    }
    return myCachedLength;
  }

  @Override
  public ASTNode getFirstChildNode() {
    return myFirst;
  }

  @Override
  public ASTNode getLastChildNode() {
    return myLast;
  }

  @Override
  public ASTNode[] getChildren(TokenSet filter) {
    List<ASTNode> children = new ArrayList<>();
    for (TreeElement child = myFirst; child != null; child = child.myNext) {
      if (filter == null || filter.contains(child.getElementType())) children.add(child);
    }
    return children.toArray(EMPTY_ARRAY);
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    for (TreeElement child = myFirst; child != null; child = child.myNext) {
      if (child.getElementType() == type) return child;
    }
    return null;
  }

  @Override
  public ASTNode findChildByType(TokenSet types) {
    return findChildByType(types, myFirst);
  }

  @Override
  public ASTNode findChildByType(TokenSet types, ASTNode anchor) {
    for (TreeElement child = (TreeElement)anchor; child != null; child = child.myNext) {
      if (types.contains(child.getElementType())) return child;
    }
    return null;
  }

  /** Moves the child here, out of the tree it was in; a space keeps it apart from a neighbour it would run into, as "int$a". */
  @Override
  public void addChild(ASTNode child, ASTNode anchorBefore) {
    link(child, anchorBefore);
    separate((TreeElement)child);
  }

  private void link(ASTNode child, ASTNode anchorBefore) {
    TreeElement node = (TreeElement)child;
    if (node.myParent != null) node.myParent.unlink(node);
    TreeElement anchor = (TreeElement)anchorBefore;
    if (anchor != null && anchor.myParent != this) throw new IllegalArgumentException("anchor is not a child: " + anchor);
    node.myParent = this;
    node.myNext = anchor;
    node.myPrev = anchor == null ? myLast : anchor.myPrev;
    if (node.myPrev != null) node.myPrev.myNext = node;
    else myFirst = node;
    if (anchor != null) anchor.myPrev = node;
    else myLast = node;
    changed();
  }

  /** Adds the child last without telling anyone: for a tree that is being built. */
  public void rawAddChild(TreeElement child) {
    child.myParent = this;
    child.myPrev = myLast;
    if (myLast != null) myLast.myNext = child;
    else myFirst = child;
    myLast = child;
  }

  @Override
  public void removeChild(ASTNode child) {
    unlink((TreeElement)child);
    changed();
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    TreeElement old = (TreeElement)oldChild;
    if (old.myParent != this) throw new IllegalArgumentException("not a child: " + old);
    link(newChild, old);
    removeChild(old);
    separate((TreeElement)newChild);
  }

  private void separate(TreeElement node) {
    if (node.myPrev != null && sticks(node.myPrev.getText(), node.getText())) link(new PsiWhiteSpace(" "), node);
    if (node.myNext != null && sticks(node.getText(), node.myNext.getText())) link(new PsiWhiteSpace(" "), node.myNext);
  }

  /** Whether the texts would run into one word: a letter, digit or _ before a letter, digit, _ or $. */
  private static boolean sticks(String before, String after) {
    if (before.isEmpty() || after.isEmpty()) return false;
    char last = before.charAt(before.length() - 1);
    char first = after.charAt(0);
    return (Character.isLetterOrDigit(last) || last == '_') && (Character.isLetterOrDigit(first) || first == '_' || first == '$');
  }

  private void unlink(TreeElement node) {
    if (node.myPrev != null) node.myPrev.myNext = node.myNext;
    else myFirst = node.myNext;
    if (node.myNext != null) node.myNext.myPrev = node.myPrev;
    else myLast = node.myPrev;
    node.myParent = null;
    node.myPrev = null;
    node.myNext = null;
    changed();
  }

  private void changed() {
    PsiModificationTracker.MODIFICATION_COUNT.incModificationCount();
    PsiElement psi = null;
    for (CompositeElement node = this; node != null; node = node.myParent) {
      node.myCachedLength = -1;
      psi = node.getPsi();
      if (psi instanceof PsiElementBase element) element.subtreeChanged();
    }
    if (psi instanceof PsiFile file && file.getProject() != null) PsiDocumentManager.getInstance(file.getProject()).psiChanged(file);
  }
}
