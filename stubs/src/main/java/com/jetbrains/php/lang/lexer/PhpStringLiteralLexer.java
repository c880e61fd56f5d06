// Stand-in for the PHP plug-in's string literal lexer: splits a quoted string into its text and its escape sequences.
package com.jetbrains.php.lang.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.StringEscapesTokenTypes;
import com.intellij.psi.tree.IElementType;

/**
 * In a single-quoted string (kind 1) only \\ and \' are escapes; in a double-quoted one (kind 2) also \n, \t, \r, \v,
 * \e, \f, \$, \", octal, hexadecimal (x) and unicode (u{...}) ones. The quotes and the rest are the literal's own token type.
 */
public class PhpStringLiteralLexer extends Lexer {
  private static final String DOUBLE_QUOTED_ESCAPES = "ntrvef\\$\"";
  private final IElementType myLiteralType;
  private final int myKind;
  private CharSequence myText;
  private int myStart;
  private int myEnd;
  private IElementType myType;

  public PhpStringLiteralLexer(IElementType literalType, int kind) {
    myLiteralType = literalType;
    myKind = kind;
  }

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
  public CharSequence getBufferSequence() {
    return myText;
  }

  @Override
  public void advance() {
    myStart = myEnd;
    if (myStart >= myText.length()) {
      myType = null;
      return;
    }
    int escapeEnd = escapeEnd(myStart);
    if (escapeEnd > myStart) {
      myEnd = escapeEnd;
      myType = StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN;
      return;
    }
    myEnd = myStart + 1;
    while (myEnd < myText.length() && escapeEnd(myEnd) == myEnd) myEnd++;
    myType = myLiteralType;
  }

  /** The end of the escape sequence at the offset, or the offset where there is none. */
  private int escapeEnd(int at) {
    if (myText.charAt(at) != '\\' || at + 1 >= myText.length()) return at;
    char c = myText.charAt(at + 1);
    if (myKind == 1) return c == '\\' || c == '\'' ? at + 2 : at;
    if (DOUBLE_QUOTED_ESCAPES.indexOf(c) >= 0) return at + 2;
    if (c >= '0' && c <= '7') return skip(at + 1, 3, "01234567");
    if (c == 'x' && at + 2 < myText.length() && isHex(myText.charAt(at + 2))) return skip(at + 2, 2, "0123456789abcdefABCDEF");
    if (c == 'u' && at + 2 < myText.length() && myText.charAt(at + 2) == '{') {
      int close = myText.toString().indexOf('}', at + 3);
      return close > at + 3 ? close + 1 : at;
    }
    return at;
  }

  private int skip(int from, int max, String chars) {
    int end = from;
    while (end < myText.length() && end - from < max && chars.indexOf(myText.charAt(end)) >= 0) end++;
    return end;
  }

  private static boolean isHex(char c) {
    return Character.digit(c, 16) >= 0;
  }
}
