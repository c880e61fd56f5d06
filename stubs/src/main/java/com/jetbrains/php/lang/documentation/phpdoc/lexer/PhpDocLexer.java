// Stand-in for the PHP plug-in's PhpDoc lexer: splits a doc comment into its tokens.
package com.jetbrains.php.lang.documentation.phpdoc.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import static com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes.*;

/** A * is a leading asterisk where only white space stands before it on its line; a word that is no name is text. */
public class PhpDocLexer extends Lexer {
  /**
   * Splits a doc comment into tokens one at a time: advance starts the next token where the last
   * one ended, and next classifies it from its first character. The start marker counts only at
   * offset 0, and the end marker only when it closes the buffer. Any other run of characters that
   * starts no token becomes text.
   */
  private static final String SINGLE = "|\\{}()[],";
  private static final IElementType[] SINGLE_TYPES =
    {DOC_PIPE, DOC_NAMESPACE, DOC_LBRACE, DOC_RBRACE, DOC_LPAREN, DOC_RPAREN, DOC_LBRACKET, DOC_RBRACKET, DOC_COMMA};

  private CharSequence myText;
  private int myStart;
  private int myEnd;
  private IElementType myType;

  @Override
  public void start(CharSequence buffer) {
    myText = buffer;
    myEnd = 0;
    advance();
  }

  @Override
  public IElementType getTokenType() {
    return myType;
  }

  @Override
  public CharSequence getBufferSequence() {
    return myText;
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
  public void advance() {
    myStart = myEnd;
    myType = myStart < myText.length() ? next() : null;
  }

  private IElementType next() {
    char c = myText.charAt(myStart);
    myEnd = myStart + 1;
    if (myStart == 0 && startsWith("/**")) {
      myEnd = 3;
      return DOC_COMMENT_START;
    }
    if (startsWith("*/") && myStart + 2 == myText.length()) {
      myEnd = myStart + 2;
      return DOC_COMMENT_END;
    }
    if (Character.isWhitespace(c)) {
      while (myEnd < myText.length() && Character.isWhitespace(myText.charAt(myEnd))) myEnd++;
      return TokenType.WHITE_SPACE;
    }
    if (c == '*' && atLineStart()) return DOC_LEADING_ASTERISK;
    if (c == '@' && myEnd < myText.length() && isNamePart(myText.charAt(myEnd))) {
      while (myEnd < myText.length() && (isNamePart(myText.charAt(myEnd)) || myText.charAt(myEnd) == '-')) myEnd++;
      return DOC_TAG_NAME;
    }
    if (c == '$' && myEnd < myText.length() && isNamePart(myText.charAt(myEnd))) {
      skipName();
      return DOC_VARIABLE;
    }
    if (isNamePart(c)) {
      skipName();
      return DOC_IDENTIFIER;
    }
    if (startsWith("::")) {
      myEnd = myStart + 2;
      return DOC_STATIC;
    }
    int single = SINGLE.indexOf(c);
    if (single >= 0) return SINGLE_TYPES[single];
    while (myEnd < myText.length() && !Character.isWhitespace(myText.charAt(myEnd)) && !isNamePart(myText.charAt(myEnd)) &&
           SINGLE.indexOf(myText.charAt(myEnd)) < 0 && !startsWith("*/", myEnd)) {
      myEnd++;
    }
    return DOC_TEXT;
  }

  private boolean atLineStart() {
    for (int i = myStart - 1; i >= 0; i--) {
      char c = myText.charAt(i);
      if (c == '\n') return true;
      if (!Character.isWhitespace(c)) return false;
    }
    return false;
  }

  private void skipName() {
    while (myEnd < myText.length() && isNamePart(myText.charAt(myEnd))) myEnd++;
  }

  private static boolean isNamePart(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c >= 0x80;
  }

  private boolean startsWith(String prefix) {
    return startsWith(prefix, myStart);
  }

  private boolean startsWith(String prefix, int at) {
    return at + prefix.length() <= myText.length() && myText.subSequence(at, at + prefix.length()).toString().equals(prefix);
  }
}
