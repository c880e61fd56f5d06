// Stand-in for the host IDE's lexer: splits a text into typed tokens, one at a time.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public abstract class Lexer {
  /** Starts over on the whole text; the current token is then its first one. */
  public abstract void start(CharSequence buffer);

  /** The current token's type, or null past the end of the text. */
  public abstract IElementType getTokenType();

  public abstract int getTokenStart();

  public abstract int getTokenEnd();

  public abstract void advance();
}
