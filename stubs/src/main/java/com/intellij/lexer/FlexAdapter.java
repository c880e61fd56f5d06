// Stand-in for the host IDE's adapter of a generated lexer to the lexer interface.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.io.IOException;
import java.io.UncheckedIOException;

public class FlexAdapter extends Lexer {
  private final FlexLexer myFlex;
  private CharSequence myText;
  private IElementType myType;
  private int myState;

  public FlexAdapter(FlexLexer flex) {
    myFlex = flex;
  }

  public FlexLexer getFlex() {
    return myFlex;
  }

  @Override
  public void start(CharSequence buffer) {
    start(buffer, 0, buffer.length(), 0);
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myText = buffer;
    myFlex.reset(buffer, startOffset, endOffset, initialState);
    advance();
  }

  @Override
  public IElementType getTokenType() {
    return myType;
  }

  @Override
  public int getTokenStart() {
    return myFlex.getTokenStart();
  }

  @Override
  public int getTokenEnd() {
    return myFlex.getTokenEnd();
  }

  @Override
  public int getState() {
    return myState;
  }

  @Override
  public void advance() {
    myState = myFlex.yystate();
    try {
      myType = myFlex.advance();
    }
    catch (IOException e) {
      // A read error here stops lexing with an unchecked exception, while the host's adapter
      // instead gives the rest of the text as one bad-character token.
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public CharSequence getBufferSequence() {
    return myText;
  }
}
