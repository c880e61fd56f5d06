// Stand-in for the SQL plug-in's lexer: words, quoted names, strings, numbers, comments, white space and symbols.
package com.intellij.sql.psi.impl;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

final class SqlLexer extends Lexer {
  /** A name or a keyword: the parser tells them apart. */
  static final IElementType WORD = new IElementType("SQL_WORD");
  static final IElementType QUOTED = new IElementType("SQL_QUOTED_NAME");
  /** A word the parser read as a keyword. */
  static final IElementType KEYWORD = new IElementType("SQL_KEYWORD");
  static final IElementType STRING = new IElementType("SQL_STRING");
  static final IElementType NUMBER = new IElementType("SQL_NUMBER");
  static final IElementType COMMENT = new IElementType("SQL_COMMENT");
  static final IElementType LPAREN = new IElementType("(");
  static final IElementType RPAREN = new IElementType(")");
  static final IElementType COMMA = new IElementType(",");
  static final IElementType SEMICOLON = new IElementType(";");
  static final IElementType DOT = new IElementType(".");
  static final IElementType SYMBOL = new IElementType("SQL_SYMBOL");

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
    int length = myText.length();
    if (myStart >= length) {
      myType = null;
      return;
    }
    char c = myText.charAt(myStart);
    char next = myStart + 1 < length ? myText.charAt(myStart + 1) : 0;
    int i = myStart + 1;
    if (Character.isWhitespace(c)) {
      while (i < length && Character.isWhitespace(myText.charAt(i))) i++;
      myType = TokenType.WHITE_SPACE;
    }
    else if (c == '-' && next == '-') {
      while (i < length && myText.charAt(i) != '\n') i++;
      myType = COMMENT;
    }
    else if (c == '/' && next == '*') {
      int end = myText.toString().indexOf("*/", myStart + 2);
      i = end < 0 ? length : end + 2;
      myType = COMMENT;
    }
    else if (Character.isLetter(c) || c == '_') {
      while (i < length && (Character.isLetterOrDigit(myText.charAt(i)) || myText.charAt(i) == '_' || myText.charAt(i) == '$')) i++;
      // Every word lexes as WORD, keywords too, and the parser remaps the ones it reads as
      // keywords. The SQL plug-in's lexer gives keywords token types of their own.
      myType = WORD;
    }
    else if (Character.isDigit(c)) {
      while (i < length && (Character.isDigit(myText.charAt(i)) || myText.charAt(i) == '.')) i++;
      myType = NUMBER;
    }
    else if (c == '\'' || c == '"' || c == '`' || c == '[') {
      i = quoted(c == '[' ? ']' : c);
      myType = c == '\'' ? STRING : QUOTED;
    }
    else {
      myType = c == '(' ? LPAREN : c == ')' ? RPAREN : c == ',' ? COMMA : c == ';' ? SEMICOLON : c == '.' ? DOT : SYMBOL;
    }
    myEnd = i;
  }

  /** The end of the quoted text that starts here: after its closing quote, which it escapes by doubling. */
  private int quoted(char close) {
    int i = myStart + 1;
    while (i < myText.length()) {
      if (myText.charAt(i) == close) {
        if (i + 1 < myText.length() && myText.charAt(i + 1) == close) i++;
        else return i + 1;
      }
      i++;
    }
    return i;
  }
}
