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

  /**
   * Starts on the text up to the end offset, at its first token from the start offset. The lexers of this host start
   * over at the text's beginning and keep no state between tokens, so the initial state makes no difference.
   */
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    start(buffer.subSequence(0, endOffset));
    while (getTokenType() != null && getTokenStart() < startOffset) advance();
  }

  /** The state the lexer is in at the current token: 0 in the lexers of this host. */
  public int getState() {
    return 0;
  }

  /** The text the lexer was started on. */
  public CharSequence getBufferSequence() {
    throw new UnsupportedOperationException(getClass().getName() + " doesn't give its text");
  }

  public String getTokenText() {
    return getBufferSequence().subSequence(getTokenStart(), getTokenEnd()).toString();
  }
}
