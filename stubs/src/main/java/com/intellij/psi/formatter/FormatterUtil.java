// Stand-in for the host IDE's formatter helpers: the syntax tree's neighbours of a node past whitespace.
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.psi.TokenType;

public final class FormatterUtil {
  private FormatterUtil() {
  }

  /** The nearest node before this one, among its siblings, that isn't whitespace; null where there is none. */
  public static ASTNode getPreviousNonWhitespaceSibling(ASTNode node) {
    ASTNode prev = node == null ? null : node.getTreePrev();
    while (prev != null && prev.getElementType() == TokenType.WHITE_SPACE) prev = prev.getTreePrev();
    return prev;
  }
}
