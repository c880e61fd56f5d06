// Stand-in for the PHP plug-in's generated lexer, as the highlighting lexer drives it: the PHP lexer stand-in behind the generated lexer's interface.
package com.jetbrains.php.lang.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.tree.IElementType;

public class _PhpLexer implements FlexLexer {
  private final PhpLexer myLexer = new PhpLexer();
  private final HeredocManager myHdManager = new HeredocManager();
  private boolean myAtFirstToken;

  /** The switches of the generated lexer; the stand-in lexes one way whatever they say. */
  public _PhpLexer(boolean highlighting, boolean shortTags, boolean aspTags) {
  }

  public HeredocManager getHdManager() {
    return myHdManager;
  }

  @Override
  public void reset(CharSequence buffer, int start, int end, int initialState) {
    myLexer.start(buffer, start, end, initialState);
    myAtFirstToken = true;
  }

  @Override
  public IElementType advance() {
    if (!myAtFirstToken) myLexer.advance();
    myAtFirstToken = false;
    return myLexer.getTokenType();
  }

  @Override
  public int yystate() {
    return myLexer.getState();
  }

  @Override
  public int getTokenStart() {
    return myLexer.getTokenStart();
  }

  @Override
  public int getTokenEnd() {
    return myLexer.getTokenEnd();
  }

  /** Keeps the tag of the heredoc being lexed; the stand-in lexer gives no heredocs, so the tag is only held. */
  public static final class HeredocManager {
    private String myCurrentTagName;

    public void setCurrentTagName(String tagName) {
      myCurrentTagName = tagName;
    }
  }
}
