// Stand-in for the host IDE's lighter syntax tree node: a node's type and where it stands in the file.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface LighterASTNode {
  IElementType getTokenType();

  int getStartOffset();

  int getEndOffset();
}
