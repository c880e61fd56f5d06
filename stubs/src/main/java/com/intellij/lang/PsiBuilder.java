// Stand-in for the host IDE's PSI builder: a parser reads a lexer's tokens through it, white space and comments skipped, and marks where tree nodes start and end.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiBuilder {
  /** The current token's type, or null at the end. */
  IElementType getTokenType();

  String getTokenText();

  int getCurrentOffset();

  void advanceLexer();

  boolean eof();

  /** The type of the token steps ahead of the current one, or null past the end. */
  IElementType lookAhead(int steps);

  /** Gives the current token another type. */
  void remapCurrentToken(IElementType type);

  /** A node starts at the current token. */
  Marker mark();

  /** An error element at the current token. */
  void error(String message);

  /** The tree of the markers made: the root and, below it, a node for each marker done; each token is a leaf. */
  ASTNode getTreeBuilt();

  interface Marker {
    /** The node ends before the current token. */
    void done(IElementType type);

    /** The node ends where the given later marker starts. */
    void doneBefore(IElementType type, Marker before);

    /** The node is made an error element with the message. */
    void error(String message);

    /** The marker is forgotten; its tokens go to the enclosing node. */
    void drop();

    /** The tokens read since the marker are read again, and this marker and all made since are forgotten. */
    void rollbackTo();

    /** A new marker starting where this one starts, enclosing it. */
    Marker precede();
  }
}
