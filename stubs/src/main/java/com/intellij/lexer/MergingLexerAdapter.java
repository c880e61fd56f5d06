// Stand-in for the host IDE's merging lexer: joins a run of tokens of one type of a set, or the runs its merge function picks, into one token.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public class MergingLexerAdapter extends DelegateLexer {
  private final TokenSet myTokensToMerge;
  private IElementType myType;
  private int myStart;
  private int myEnd;
  private int myState;

  public MergingLexerAdapter(Lexer original, TokenSet tokensToMerge) {
    super(original);
    myTokensToMerge = tokensToMerge;
  }

  /** Joins the tokens that follow one of the set's types while they have its type. */
  public MergeFunction getMergeFunction() {
    return (type, lexer) -> {
      if (myTokensToMerge.contains(type)) {
        while (lexer.getTokenType() == type) lexer.advance();
      }
      return type;
    };
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.start(buffer, startOffset, endOffset, initialState);
    locateToken();
  }

  private void locateToken() {
    myType = myDelegate.getTokenType();
    if (myType == null) return;
    myStart = myDelegate.getTokenStart();
    myEnd = myDelegate.getTokenEnd();
    myState = myDelegate.getState();
    myDelegate.advance();
    myType = getMergeFunction().merge(myType, myDelegate);
    if (myDelegate.getTokenType() != null) myEnd = myDelegate.getTokenStart();
    else myEnd = Math.max(myEnd, myDelegate.getTokenStart());
  }

  @Override
  public IElementType getTokenType() {
    return myType;
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public int getTokenEnd() {
    return myEnd;
  }

  @Override
  public int getState() {
    return myState;
  }

  @Override
  public void advance() {
    locateToken();
  }
}
