// Stand-in for the host IDE's lighter syntax tree: a file's syntax tree seen as nodes of types and ranges, their parents and children known by the tree.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * The IDE's LighterAST is an abstract class that also has a char table; here it is one class over
 * a tree node.
 */
public final class LighterAST {
  private final ASTNode myRoot;

  public LighterAST(ASTNode root) {
    myRoot = root;
  }

  public LighterASTNode getRoot() {
    return node(myRoot);
  }

  /** The node's parent, or null for the root. */
  public LighterASTNode getParent(LighterASTNode node) {
    ASTNode parent = ((Node)node).astNode().getTreeParent();
    return parent == null ? null : node(parent);
  }

  public List<LighterASTNode> getChildren(LighterASTNode parent) {
    List<LighterASTNode> children = new ArrayList<>();
    for (ASTNode child = ((Node)parent).astNode().getFirstChildNode(); child != null; child = child.getTreeNext()) children.add(node(child));
    return children;
  }

  private static LighterASTNode node(ASTNode astNode) {
    return astNode instanceof LeafElement ? new Token(astNode) : new Node(astNode);
  }

  private static class Node implements LighterASTNode {
    private final ASTNode myNode;

    Node(ASTNode node) {
      myNode = node;
    }

    ASTNode astNode() {
      return myNode;
    }

    @Override
    public IElementType getTokenType() {
      return myNode.getElementType();
    }

    @Override
    public int getStartOffset() {
      return myNode.getStartOffset();
    }

    @Override
    public int getEndOffset() {
      return myNode.getStartOffset() + myNode.getTextLength();
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Node node && node.myNode == myNode;
    }

    @Override
    public int hashCode() {
      return myNode.hashCode();
    }
  }

  private static final class Token extends Node implements LighterASTTokenNode {
    Token(ASTNode node) {
      super(node);
    }

    @Override
    public CharSequence getText() {
      return astNode().getChars();
    }
  }
}
