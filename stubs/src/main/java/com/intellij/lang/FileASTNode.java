// Stand-in for the host IDE's file node: the top node of a file's syntax tree.
package com.intellij.lang;

public interface FileASTNode extends ASTNode {
  /** The leaf at the offset in the file's text, or null past its end. */
  ASTNode findLeafElementAt(int offset);
}
