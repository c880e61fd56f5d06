// Stand-in for the PHP plug-in's lexer: splits PHP code into its tokens, text outside <?php ... ?> into HTML tokens.
package com.jetbrains.php.lang.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import static com.jetbrains.php.lang.lexer.PhpTokenTypes.*;

/**
 * Strings are single tokens, but a double-quoted one that holds variables ($name, not \$name) is its quotes, its text
 * and its variables, and so is a heredoc's body between the tokens of its start and its closing label: $name->name is
 * a variable, an arrow and a name, and {$ up to its matching } is a brace, code lexed as outside strings and a brace; "fn" is an
 * identifier, which the parser takes as the keyword where a short closure starts, and so is a keyword right after -> and ::.
 */
public class PhpLexer extends Lexer {
  /** The tokens that a lexer giving them piece by piece joins while they follow each other. */
  public static final TokenSet ourTokensToMerge = TokenSet.create(WHITE_SPACE, HTML);
  private static final Map<String, IElementType> KEYWORDS = Map.ofEntries(
    Map.entry("abstract", kwABSTACT), Map.entry("array", kwARRAY), Map.entry("as", kwAS), Map.entry("break", kwBREAK),
    Map.entry("callable", kwCALLABLE), Map.entry("case", kwCASE), Map.entry("catch", kwCATCH), Map.entry("class", kwCLASS),
    Map.entry("const", kwCONST), Map.entry("continue", kwCONTINUE), Map.entry("default", kwDEFAULT), Map.entry("do", kwDO),
    Map.entry("echo", kwECHO), Map.entry("else", kwELSE), Map.entry("elseif", kwELSEIF), Map.entry("extends", kwEXTENDS),
    Map.entry("final", kwFINAL), Map.entry("finally", kwFINALLY), Map.entry("for", kwFOR), Map.entry("foreach", kwFOREACH),
    Map.entry("function", kwFUNCTION), Map.entry("global", kwGLOBAL), Map.entry("goto", kwGOTO), Map.entry("if", kwIF),
    Map.entry("implements", kwIMPLEMENTS), Map.entry("instanceof", kwINSTANCEOF), Map.entry("interface", kwINTERFACE),
    Map.entry("namespace", kwNAMESPACE), Map.entry("new", kwNEW), Map.entry("private", kwPRIVATE), Map.entry("protected", kwPROTECTED),
    Map.entry("public", kwPUBLIC), Map.entry("return", kwRETURN), Map.entry("static", kwSTATIC), Map.entry("switch", kwSWITCH),
    Map.entry("throw", kwTHROW), Map.entry("trait", kwTRAIT), Map.entry("try", kwTRY), Map.entry("unset", kwUNSET),
    Map.entry("use", kwUSE), Map.entry("var", kwVAR), Map.entry("while", kwWHILE), Map.entry("and", opLIT_AND),
    Map.entry("or", opLIT_OR), Map.entry("xor", opLIT_XOR), Map.entry("clone", kwCLONE), Map.entry("yield", kwYIELD),
    Map.entry("isset", kwISSET), Map.entry("empty", kwEMPTY), Map.entry("print", kwPRINT), Map.entry("include", kwINCLUDE),
    Map.entry("include_once", kwINCLUDE_ONCE), Map.entry("require", kwREQUIRE), Map.entry("require_once", kwREQUIRE_ONCE),
    Map.entry("exit", kwEXIT), Map.entry("die", kwDIE), Map.entry("list", kwLIST));
  private static final Map<String, IElementType> CASTS = Map.ofEntries(
    Map.entry("int", opINTEGER_CAST), Map.entry("integer", opINTEGER_CAST), Map.entry("float", opFLOAT_CAST),
    Map.entry("double", opFLOAT_CAST), Map.entry("real", opFLOAT_CAST), Map.entry("string", opSTRING_CAST),
    Map.entry("array", opARRAY_CAST), Map.entry("object", opOBJECT_CAST), Map.entry("bool", opBOOLEAN_CAST),
    Map.entry("boolean", opBOOLEAN_CAST), Map.entry("unset", opUNSET_CAST));
  /** The operators, longer ones first where one starts another. */
  private static final Object[][] OPERATORS = {
    {"<=>", opSPACESHIP}, {"===", opIDENTICAL}, {"!==", opNOT_IDENTICAL}, {"??=", opCOALESCE_ASGN}, {"...", opVARIADIC},
    {"**=", opEXP_ASGN}, {"<<=", opSHIFT_LEFT_ASGN}, {">>=", opSHIFT_RIGHT_ASGN}, {"**", opEXP}, {"&=", opBIT_AND_ASGN},
    {"|=", opBIT_OR_ASGN}, {"^=", opBIT_XOR_ASGN},
    {"->", ARROW}, {"::", SCOPE_RESOLUTION}, {"=>", opHASH_ARRAY}, {"==", opEQUAL}, {"!=", opNOT_EQUAL}, {"<>", opNOT_EQUAL},
    {"<=", opLESS_OR_EQUAL}, {">=", opGREATER_OR_EQUAL}, {"&&", opAND}, {"||", opOR}, {"??", opCOALESCE}, {"++", opINCREMENT},
    {"--", opDECREMENT}, {"+=", opPLUS_ASGN}, {"-=", opMINUS_ASGN}, {"*=", opMUL_ASGN}, {"/=", opDIV_ASGN}, {"%=", opREM_ASGN},
    {".=", opCONCAT_ASGN}, {"<<", opSHIFT_LEFT}, {">>", opSHIFT_RIGHT}, {"(", chLPAREN}, {")", chRPAREN}, {"{", chLBRACE},
    {"}", chRBRACE}, {"[", chLBRACKET}, {"]", chRBRACKET}, {";", opSEMICOLON}, {",", opCOMMA}, {"\\", BACKSLASH}, {"?", opQUEST},
    {":", opCOLON}, {"=", opASGN}, {"+", opPLUS}, {"-", opMINUS}, {"*", opMUL}, {"/", opDIV}, {"%", opREM}, {".", opCONCAT},
    {"<", opLESS}, {">", opGREATER}, {"!", opNOT}, {"&", opBIT_AND}, {"|", opBIT_OR}, {"^", opBIT_XOR}, {"~", opBIT_NOT}, {"@", opSILENCE}};

  private final boolean myStartInPhp;
  private CharSequence myText;
  private boolean myInPhp;
  private int myStart;
  private int myEnd;
  private IElementType myType;
  private IElementType myLastSignificant;
  /** Of the heredoc being lexed: where its body ends, before the line of the closing label, and where that label ends. */
  private int myHeredocBodyEnd;
  private int myHeredocEnd;
  /** Of the double-quoted string or heredoc body being lexed in pieces: where its pieces end, and where the string ends. */
  private int myPartsEnd;
  private int myStringEnd;
  /** Of the {$...} being lexed as code in a string: where its closing brace stands. */
  private int myCodeEnd;
  /** The ends above of the strings that hold the {$...} of the double-quoted string being lexed, the nearest first. */
  private final Deque<int[]> myOuterEnds = new ArrayDeque<>();

  public PhpLexer() {
    this(false);
  }

  /** A lexer of code that starts as PHP, without <?php, as an expression typed on its own. */
  public PhpLexer(boolean startInPhp) {
    myStartInPhp = startInPhp;
  }

  @Override
  public void start(CharSequence buffer) {
    myText = buffer;
    myInPhp = startsInPhp(buffer);
    myEnd = 0;
    myHeredocEnd = 0;
    myPartsEnd = myStringEnd = myCodeEnd = 0;
    myOuterEnds.clear();
    myLastSignificant = null;
    advance();
  }

  /** Whether the text starts as PHP code rather than as text outside the PHP tags. */
  protected boolean startsInPhp(CharSequence buffer) {
    return myStartInPhp;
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
    if (myStart >= myText.length()) {
      myType = null;
      return;
    }
    myType = myStart < myCodeEnd ? php() : myStart < myPartsEnd || myStart < myStringEnd ? part() : myStart < myHeredocEnd ? heredoc() : myInPhp ? php() : html();
    if (myType != WHITE_SPACE && !tsCOMMENTS.contains(myType)) myLastSignificant = myType;
  }

  private IElementType html() {
    int open = indexOf("<?", myStart);
    if (open == myStart) {
      myInPhp = true;
      myEnd = myStart + (startsWithIgnoreCase("<?php", myStart) ? 5 : startsWith("<?=", myStart) ? 3 : 2);
      return PHP_OPENING_TAG;
    }
    myEnd = open < 0 ? myText.length() : open;
    return HTML;
  }

  private IElementType php() {
    char c = myText.charAt(myStart);
    if (Character.isWhitespace(c)) {
      myEnd = myStart;
      while (myEnd < myText.length() && Character.isWhitespace(myText.charAt(myEnd))) myEnd++;
      return WHITE_SPACE;
    }
    if (startsWith("?>", myStart)) {
      myInPhp = false;
      myEnd = myStart + 2;
      return PHP_CLOSING_TAG;
    }
    if (startsWith("/**", myStart) && !startsWith("/**/", myStart)) return until("*/", DOC_COMMENT);
    if (startsWith("/*", myStart)) return until("*/", C_STYLE_COMMENT);
    if (startsWith("//", myStart) || c == '#') {
      myEnd = myStart;
      while (myEnd < myText.length() && myText.charAt(myEnd) != '\n' && !startsWith("?>", myEnd)) myEnd++;
      return LINE_COMMENT;
    }
    if (c == '$') {
      myEnd = myStart + 1;
      if (myEnd < myText.length() && isNameStart(myText.charAt(myEnd))) {
        skipName();
        return VARIABLE;
      }
      return DOLLAR;
    }
    if (isNameStart(c)) {
      myEnd = myStart;
      skipName();
      IElementType keyword = KEYWORDS.get(myText.subSequence(myStart, myEnd).toString().toLowerCase());
      return keyword == null || myLastSignificant == ARROW || myLastSignificant == SCOPE_RESOLUTION ? IDENTIFIER : keyword;
    }
    if (Character.isDigit(c) || c == '.' && myStart + 1 < myText.length() && Character.isDigit(myText.charAt(myStart + 1))) return number();
    if (c == '\'' || c == '"') {
      int close = Math.min(closingQuote(myStart, myText.length()), myText.length());
      myEnd = Math.min(close + 1, myText.length());
      if (c == '"' && holdsVariable(myStart + 1, close)) {
        myOuterEnds.push(new int[]{myPartsEnd, myStringEnd, myCodeEnd});
        myPartsEnd = close;
        myStringEnd = myEnd;
        myCodeEnd = 0;
        myEnd = myStart + 1;
        return chLDOUBLE_QUOTE;
      }
      return c == '\'' ? STRING_LITERAL_SINGLE_QUOTE : STRING_LITERAL;
    }
    if (startsWith("<<<", myStart)) {
      IElementType heredoc = heredocStart();
      if (heredoc != null) return heredoc;
    }
    if (c == '(') {
      IElementType cast = cast();
      if (cast != null) return cast;
    }
    for (Object[] operator : OPERATORS) {
      if (startsWith((String)operator[0], myStart)) {
        myEnd = myStart + ((String)operator[0]).length();
        return (IElementType)operator[1];
      }
    }
    myEnd = myStart + 1;
    return BAD_CHARACTER;
  }

  /**
   * The start of a heredoc, <<<LABEL, <<<"LABEL" or <<<'LABEL' up to the end of its line, whose body and closing label
   * the next tokens are: the closing label is the first line's that starts with the label after blanks and goes on with no
   * name character; without one, the body runs to the end. Null where no label and line end follow "<<<".
   */
  private IElementType heredocStart() {
    int i = skipBlanks(myStart + 3);
    char quote = i < myText.length() && (myText.charAt(i) == '\'' || myText.charAt(i) == '"') ? myText.charAt(i) : 0;
    int labelStart = quote == 0 ? i : i + 1;
    int labelEnd = labelStart;
    if (labelEnd >= myText.length() || !isNameStart(myText.charAt(labelEnd))) return null;
    while (labelEnd < myText.length() && isNamePart(myText.charAt(labelEnd))) labelEnd++;
    int end = quote == 0 ? labelEnd : labelEnd + 1;
    if (quote != 0 && (end > myText.length() || myText.charAt(labelEnd) != quote) || end >= myText.length() || myText.charAt(end) != '\n') {
      return null;
    }
    String label = myText.subSequence(labelStart, labelEnd).toString();
    myEnd = end;
    myHeredocBodyEnd = myHeredocEnd = myText.length();
    for (int line = end + 1; line > end && line <= myText.length(); line = indexOf("\n", line) + 1) {
      int labelAt = skipBlanks(line);
      if (startsWith(label, labelAt) && (labelAt + label.length() == myText.length() || !isNamePart(myText.charAt(labelAt + label.length())))) {
        myHeredocBodyEnd = line - 1;
        myHeredocEnd = labelAt + label.length();
        break;
      }
    }
    if (quote != '\'' && holdsVariable(end, myHeredocBodyEnd)) myPartsEnd = myHeredocBodyEnd;
    return HEREDOC_START;
  }

  /** The heredoc's body, as a string, up to the line of its closing label, then that line break, its blanks and its label. */
  private IElementType heredoc() {
    boolean body = myStart < myHeredocBodyEnd;
    myEnd = body ? myHeredocBodyEnd : myHeredocEnd;
    return body ? STRING_LITERAL : HEREDOC_END;
  }

  /** Whether the text between the offsets holds a variable that is not escaped. */
  private boolean holdsVariable(int from, int to) {
    for (int i = from; i < to; i += myText.charAt(i) == '\\' ? 2 : 1) {
      if (isVariableAt(i, to)) return true;
    }
    return false;
  }

  private boolean isVariableAt(int at, int end) {
    return myText.charAt(at) == '$' && at + 1 < end && isNameStart(myText.charAt(at + 1));
  }

  /** Where the string whose quote stands at the offset closes, past the escaped quotes and the {$...} it holds. */
  private int closingQuote(int at, int limit) {
    char quote = myText.charAt(at);
    int i = at + 1;
    while (i < limit && myText.charAt(i) != quote) {
      i = quote == '"' && startsWith("{$", i) ? codeEnd(i, limit) + 1 : i + (myText.charAt(i) == '\\' ? 2 : 1);
    }
    return i;
  }

  /** Where the brace that closes the {$...} at the offset stands, past the strings it holds; the limit without one. */
  private int codeEnd(int at, int limit) {
    int depth = 0;
    for (int i = at; i < limit; i++) {
      char c = myText.charAt(i);
      if (c == '\'' || c == '"') i = closingQuote(i, limit);
      else if (c == '{') depth++;
      else if (c == '}' && --depth == 0) return i;
    }
    return limit;
  }

  /**
   * A piece of a string that holds variables: a variable, the arrow and the name of a field after it, a brace of a
   * {$...}, the text up to the next of these or the end of the pieces, or the closing quote.
   */
  private IElementType part() {
    myEnd = myStart + 1;
    if (myStart >= myPartsEnd) {
      int[] outer = myOuterEnds.pop();
      myPartsEnd = outer[0];
      myStringEnd = outer[1];
      myCodeEnd = outer[2];
      return chRDOUBLE_QUOTE;
    }
    if (myStart == myCodeEnd) {
      myCodeEnd = 0;
      return chRBRACE;
    }
    if (startsWith("{$", myStart)) {
      myCodeEnd = codeEnd(myStart, myPartsEnd);
      return chLBRACE;
    }
    if (isVariableAt(myStart, myPartsEnd) || myLastSignificant == ARROW) {
      skipName();
      return myLastSignificant == ARROW ? IDENTIFIER : VARIABLE;
    }
    if (myLastSignificant == VARIABLE && startsWith("->", myStart) && myStart + 2 < myPartsEnd && isNameStart(myText.charAt(myStart + 2))) {
      myEnd = myStart + 2;
      return ARROW;
    }
    if (myText.charAt(myStart) == '\\') myEnd++;
    while (myEnd < myPartsEnd && !isVariableAt(myEnd, myPartsEnd) && !startsWith("{$", myEnd)) myEnd += myText.charAt(myEnd) == '\\' ? 2 : 1;
    myEnd = Math.min(myEnd, myPartsEnd);
    return STRING_LITERAL;
  }

  /** A cast such as "( int )", or null. */
  private IElementType cast() {
    int i = skipBlanks(myStart + 1);
    int nameStart = i;
    while (i < myText.length() && Character.isLetter(myText.charAt(i))) i++;
    IElementType cast = CASTS.get(myText.subSequence(nameStart, i).toString().toLowerCase());
    i = skipBlanks(i);
    if (cast == null || i >= myText.length() || myText.charAt(i) != ')') return null;
    myEnd = i + 1;
    return cast;
  }

  private int skipBlanks(int i) {
    while (i < myText.length() && (myText.charAt(i) == ' ' || myText.charAt(i) == '\t')) i++;
    return i;
  }

  /**
   * Decimal, hexadecimal, binary and octal integers and floats, digits separated by _ where PHP allows; a run of several _
   * between digits is taken too, for the annotator to report.
   */
  private IElementType number() {
    myEnd = myStart;
    boolean hex = startsWithIgnoreCase("0x", myStart);
    if (hex || startsWithIgnoreCase("0b", myStart)) {
      myEnd += 2;
      while (myEnd < myText.length() && (Character.isLetterOrDigit(myText.charAt(myEnd)) || myText.charAt(myEnd) == '_')) myEnd++;
      return hex ? HEX_INTEGER : BINARY_INTEGER;
    }
    boolean isFloat = false;
    skipDigits();
    if (myEnd < myText.length() && myText.charAt(myEnd) == '.' && !startsWith("..", myEnd)) {
      isFloat = true;
      myEnd++;
      skipDigits();
    }
    if (myEnd < myText.length() && Character.toLowerCase(myText.charAt(myEnd)) == 'e') {
      int exponent = myEnd + 1;
      if (exponent < myText.length() && (myText.charAt(exponent) == '+' || myText.charAt(exponent) == '-')) exponent++;
      if (exponent < myText.length() && Character.isDigit(myText.charAt(exponent))) {
        isFloat = true;
        myEnd = exponent;
        skipDigits();
      }
    }
    if (isFloat) return FLOAT_LITERAL;
    return myEnd - myStart > 1 && myText.charAt(myStart) == '0' ? OCTAL_INTEGER : DECIMAL_INTEGER;
  }

  private void skipDigits() {
    while (myEnd < myText.length()) {
      int next = myEnd;
      while (next < myText.length() && myText.charAt(next) == '_') next++;
      if (next == myText.length() || !Character.isDigit(myText.charAt(next))) return;
      myEnd = next + 1;
    }
  }

  private IElementType until(String end, IElementType type) {
    int found = indexOf(end, myStart + 2);
    myEnd = found < 0 ? myText.length() : found + end.length();
    return type;
  }

  private void skipName() {
    while (myEnd < myText.length() && isNamePart(myText.charAt(myEnd))) myEnd++;
  }

  private static boolean isNameStart(char c) {
    return Character.isLetter(c) || c == '_' || c >= 0x80;
  }

  private static boolean isNamePart(char c) {
    return isNameStart(c) || Character.isDigit(c);
  }

  private boolean startsWith(String prefix, int at) {
    return at + prefix.length() <= myText.length() && myText.subSequence(at, at + prefix.length()).toString().equals(prefix);
  }

  private boolean startsWithIgnoreCase(String prefix, int at) {
    return at + prefix.length() <= myText.length() && myText.subSequence(at, at + prefix.length()).toString().equalsIgnoreCase(prefix);
  }

  private int indexOf(String s, int from) {
    return myText.toString().indexOf(s, from);
  }
}
