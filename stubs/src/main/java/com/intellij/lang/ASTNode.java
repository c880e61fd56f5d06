// Stand-in for the host IDE's syntax tree node: a token (leaf) or a composite over its children, with its text, type and place in the tree.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ASTNode {
  ASTNode[] EMPTY_ARRAY = new ASTNode[0];

  IElementType getElementType();

  String getText();

  CharSequence getChars();

  boolean textContains(char c);

  /** The offset in the file's text. */
  int getStartOffset();

  int getTextLength();

  TextRange getTextRange();

  ASTNode getTreeParent();

  ASTNode getFirstChildNode();

  ASTNode getLastChildNode();

  ASTNode getTreeNext();

  ASTNode getTreePrev();

  /** The children of the types in the filter, or all for a null filter. */
  ASTNode[] getChildren(TokenSet filter);

  ASTNode findChildByType(IElementType type);

  ASTNode findChildByType(TokenSet types);

  /** The first child of the types from the anchor child on. */
  ASTNode findChildByType(TokenSet types, ASTNode anchor);

  void addChild(ASTNode child);

  /** Adds the child before the anchor child, or last for a null anchor. */
  void addChild(ASTNode child, ASTNode anchorBefore);

  void removeChild(ASTNode child);

  void replaceChild(ASTNode oldChild, ASTNode newChild);

  PsiElement getPsi();

  <T extends PsiElement> T getPsi(Class<T> clazz);
}
