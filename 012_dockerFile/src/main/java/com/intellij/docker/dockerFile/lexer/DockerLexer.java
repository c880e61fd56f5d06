package com.intellij.docker.dockerFile.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.intellij.plugins.docker.dockerFile.lexer.DockerTokenTypes.*;

/**
 * Splits Dockerfile text into tokens. The first word of an instruction is its command keyword, in any case. A line
 * whose first character past blanks is # is a comment. A backslash at the end of a line goes on with the instruction
 * on the next line, past comment lines. In the arguments, quoted strings, numbers, brackets, parentheses, commas,
 * dots and shell operators stand apart from the plain words.
 */
public class DockerLexer extends Lexer {
  private static final Map<String, IElementType> COMMANDS = new HashMap<>();
  private static final String PUNCTUATION = "[](),.";
  private static final IElementType[] PUNCTUATION_TYPES = {LBRACKET, RBRACKET, LPAREN, RPAREN, COMMA, DOT};
  private static final String OPERATORS = "&|;<>";
  private static final String DOUBLED_OPERATORS = "&|>";
  private static final String SEPARATORS = "=:";

  static {
    for (IElementType command : DockerTokenTypeSets.COMMANDS.getTypes()) {
      COMMANDS.put(command.toString(), command);
    }
  }

  private CharSequence myBuffer;
  private IElementType myTokenType;
  private int myTokenStart;
  private int myTokenEnd;
  /**
   * Only blanks stand before the current position on its line.
   */
  private boolean myAtLineStart;
  /**
   * The current line goes on with the instruction of a line before it.
   */
  private boolean myContinuedLine;
  /**
   * The current line is a comment.
   */
  private boolean myCommentLine;

  @Override
  public void start(CharSequence buffer) {
    myBuffer = buffer;
    myTokenEnd = 0;
    myAtLineStart = true;
    myContinuedLine = false;
    myCommentLine = false;
    advance();
  }

  @Override
  public IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public void advance() {
    myTokenStart = myTokenEnd;
    myTokenType = myTokenStart < myBuffer.length() ? lexToken(myTokenStart) : null;
  }

  private IElementType lexToken(int start) {
    char c = myBuffer.charAt(start);
    boolean atLineStart = myAtLineStart;
    myAtLineStart = false;
    if (c == '\n') {
      myTokenEnd = start + 1;
      myAtLineStart = true;
      myContinuedLine &= myCommentLine;
      myCommentLine = false;
      return WHITE_SPACE;
    }
    if (isBlank(c)) {
      myTokenEnd = skipBlanks(start);
      myAtLineStart = atLineStart;
      return WHITE_SPACE;
    }
    int continuationEnd = continuationEnd(start);
    if (continuationEnd > 0) {
      myTokenEnd = continuationEnd;
      myAtLineStart = true;
      myContinuedLine = true;
      return WHITE_SPACE;
    }
    if (c == '#' && atLineStart) {
      myTokenEnd = lineEnd(start);
      myCommentLine = true;
      return DockerTokenTypeSets.SINGLE_LINE_COMMENT;
    }
    if (c == '"' || c == '\'') {
      myTokenEnd = quotedEnd(start, c);
      return c == '"' ? DOUBLE_QUOTED_STRING : SINGLE_QUOTED_STRING;
    }
    int punctuation = PUNCTUATION.indexOf(c);
    if (punctuation >= 0) {
      myTokenEnd = start + 1;
      return PUNCTUATION_TYPES[punctuation];
    }
    if (OPERATORS.indexOf(c) >= 0) {
      boolean doubled = DOUBLED_OPERATORS.indexOf(c) >= 0 && charAt(start + 1) == c;
      myTokenEnd = start + (doubled ? 2 : 1);
      return doubled ? COMPOSITE_OPERATOR : SIMPLE_OPERATOR;
    }
    if (SEPARATORS.indexOf(c) >= 0) {
      myTokenEnd = start + 1;
      return REGULAR_SYMBOL;
    }
    if (Character.isDigit(c)) {
      IElementType number = lexNumber(start);
      if (number != null) return number;
    }
    myTokenEnd = wordEnd(start);
    IElementType command = atLineStart && !myContinuedLine
                           ? COMMANDS.get(myBuffer.subSequence(start, myTokenEnd).toString().toUpperCase(Locale.ROOT))
                           : null;
    return command != null ? command : REGULAR_SYMBOL;
  }

  /**
   * Digits with at most one dot are an integer or a floating point number, with more a version; null within a word.
   */
  private IElementType lexNumber(int start) {
    int end = digitsEnd(start);
    int dots = 0;
    while (charAt(end) == '.' && Character.isDigit(charAt(end + 1))) {
      end = digitsEnd(end + 1);
      dots++;
    }
    if (isWordChar(charAt(end))) return null;
    myTokenEnd = end;
    return dots == 0 ? INTEGER_LITERAL : dots == 1 ? FLOATING_POINT_LITERAL : VERSION_LITERAL;
  }

  private int digitsEnd(int start) {
    int end = start;
    while (Character.isDigit(charAt(end))) end++;
    return end;
  }

  private int wordEnd(int start) {
    int end = start + 1;
    while (isWordChar(charAt(end)) && continuationEnd(end) < 0) end++;
    return end;
  }

  /**
   * A string ends at its closing quote, or before the line end where it has none; a backslash escapes the next character.
   */
  private int quotedEnd(int start, char quote) {
    int end = start + 1;
    while (end < myBuffer.length()) {
      char c = myBuffer.charAt(end);
      if (c == quote) return end + 1;
      if (c == '\n') return end;
      end += c == '\\' ? 2 : 1;
    }
    return myBuffer.length();
  }

  /**
   * The end of a backslash followed by blanks and a line end, or -1.
   */
  private int continuationEnd(int start) {
    if (charAt(start) != '\\') return -1;
    int end = skipBlanks(start + 1);
    return charAt(end) == '\n' ? end + 1 : -1;
  }

  private int lineEnd(int start) {
    int end = start;
    while (end < myBuffer.length() && myBuffer.charAt(end) != '\n') end++;
    return end;
  }

  private int skipBlanks(int start) {
    int end = start;
    while (isBlank(charAt(end))) end++;
    return end;
  }

  /**
   * The character at the index, or 0 past the end.
   */
  private char charAt(int index) {
    return index < myBuffer.length() ? myBuffer.charAt(index) : 0;
  }

  private static boolean isBlank(char c) {
    return c == ' ' || c == '\t' || c == '\r';
  }

  private static boolean isWordChar(char c) {
    return c != 0 && c != '\n' && !isBlank(c) && c != '"' && c != '\'' &&
           PUNCTUATION.indexOf(c) < 0 && OPERATORS.indexOf(c) < 0 && SEPARATORS.indexOf(c) < 0;
  }
}
