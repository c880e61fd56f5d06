// Stand-in for the host IDE's lazy-parseable element type: a token whose text is parsed into a subtree of its own.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;

public interface ILazyParseableElementTypeBase {
  /** The subtree for the token: a composite of the token's type over the nodes its text parses into. */
  ASTNode parseContents(ASTNode chameleon);
}
