// Stand-in for the host IDE's delegating lexer: hands every call to the lexer it wraps.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public class DelegateLexer extends Lexer {
  protected final Lexer myDelegate;

  public DelegateLexer(Lexer delegate) {
    myDelegate = delegate;
  }

  public final Lexer getDelegate() {
    return myDelegate;
  }

  /** Starts on the whole text through the four-argument start, which subclasses override. */
  @Override
  public void start(CharSequence buffer) {
    start(buffer, 0, buffer.length(), 0);
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myDelegate.start(buffer, startOffset, endOffset, initialState);
  }

  @Override
  public IElementType getTokenType() {
    return myDelegate.getTokenType();
  }

  @Override
  public int getTokenStart() {
    return myDelegate.getTokenStart();
  }

  @Override
  public int getTokenEnd() {
    return myDelegate.getTokenEnd();
  }

  @Override
  public void advance() {
    myDelegate.advance();
  }

  @Override
  public int getState() {
    return myDelegate.getState();
  }

  @Override
  public CharSequence getBufferSequence() {
    return myDelegate.getBufferSequence();
  }
}
