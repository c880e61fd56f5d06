// Stand-in for the host IDE's file node: the composite node at the top of a file's syntax tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.psi.tree.IElementType;

public class FileElement extends CompositeElement implements FileASTNode {
  public FileElement(IElementType type) {
    super(type);
  }

  @Override
  public ASTNode findLeafElementAt(int offset) {
    if (offset < 0 || offset >= getTextLength()) return null;
    ASTNode node = this;
    while (node.getFirstChildNode() != null) {
      ASTNode child = node.getFirstChildNode();
      while (offset >= child.getTextLength()) {
        offset -= child.getTextLength();
        child = child.getTreeNext();
      }
      node = child;
    }
    return node;
  }
}
