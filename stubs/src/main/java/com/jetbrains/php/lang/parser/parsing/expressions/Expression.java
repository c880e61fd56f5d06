// Stand-in for the PHP plug-in's parser: expressions, by the precedence of PHP's operators.
package com.jetbrains.php.lang.parser.parsing.expressions;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.parser.PhpPsiBuilder;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.parser.parsing.StatementList;
import com.jetbrains.php.lang.parser.parsing.calls.Variable;
import com.jetbrains.php.lang.parser.parsing.classes.ClassReference;
import com.jetbrains.php.lang.parser.parsing.functions.Function;

import static com.jetbrains.php.lang.lexer.PhpTokenTypes.*;
import static com.jetbrains.php.lang.parser.PhpElementTypes.*;
import static com.jetbrains.php.lang.parser.PhpParserErrors.expected;

/**
 * An assignment is parsed where its target is, so "$a && $b = 1" assigns to $b; one to list(...) or [...] is a
 * multi-assignment. A name is a function call before "(",
 * a class reference before "::" and a constant reference else; isset(...), empty(...), exit and die are language constructs;
 * clone, print, include, require and yield make unary expressions of what follows them. "**" binds tighter than the
 * prefix operators and to the right, so -2 ** 2 is -(2 ** 2) and 2 ** 3 ** 2 is 2 ** 9.
 */
public final class Expression {
  /** The binary operators from the loosest to the tightest. */
  private static final TokenSet[] BINARY_LEVELS = {
    TokenSet.create(opLIT_OR), TokenSet.create(opLIT_XOR), TokenSet.create(opLIT_AND), TokenSet.create(opOR), TokenSet.create(opAND),
    TokenSet.create(opBIT_OR), TokenSet.create(opBIT_XOR), TokenSet.create(opBIT_AND),
    TokenSet.create(opEQUAL, opNOT_EQUAL, opIDENTICAL, opNOT_IDENTICAL, opSPACESHIP),
    TokenSet.create(opLESS, opLESS_OR_EQUAL, opGREATER, opGREATER_OR_EQUAL), TokenSet.create(opSHIFT_LEFT, opSHIFT_RIGHT),
    TokenSet.create(opPLUS, opMINUS, opCONCAT), TokenSet.create(opMUL, opDIV, opREM), TokenSet.create(kwINSTANCEOF)};
  /** The constructs that take what follows them, up to "and", "or" or "xor": print, include, require and yield ($key => $value, or nothing). */
  private static final TokenSet PREFIX_CONSTRUCTS = TokenSet.create(kwPRINT, kwINCLUDE, kwINCLUDE_ONCE, kwREQUIRE, kwREQUIRE_ONCE, kwYIELD);
  /** Where the ternary and ?? stand, between "and" and "||". */
  private static final int TERNARY_LEVEL = 3;
  private static final int INSTANCEOF_LEVEL = BINARY_LEVELS.length - 1;

  private final PhpPsiBuilder myBuilder;

  private Expression(PhpPsiBuilder builder) {
    myBuilder = builder;
  }

  /** The type of the expression read, or EMPTY_INPUT with nothing read. */
  public static IElementType parse(PhpPsiBuilder builder) {
    Node node = new Expression(builder).binary(0);
    return node == null ? EMPTY_INPUT : node.type;
  }

  private record Node(PsiBuilder.Marker marker, IElementType type) {
  }

  private Node done(PsiBuilder.Marker marker, IElementType type) {
    marker.done(type);
    return new Node(marker, type);
  }

  private void expectExpression(Node node) {
    if (node == null) myBuilder.error(expected("expression"));
  }

  private Node binary(int level) {
    return level == TERNARY_LEVEL ? ternary() : operators(level);
  }

  /** The operators of the level and of the tighter ones. */
  private Node operators(int level) {
    if (level == BINARY_LEVELS.length) return unary();
    Node left = binary(level + 1);
    while (left != null && BINARY_LEVELS[level].contains(myBuilder.getTokenType())) {
      boolean isInstanceof = myBuilder.compare(kwINSTANCEOF);
      PsiBuilder.Marker marker = left.marker.precede();
      myBuilder.advanceLexer();
      if (isInstanceof && (myBuilder.compare(IDENTIFIER) || myBuilder.compare(BACKSLASH))) {
        ClassReference.parse(myBuilder);
      }
      else {
        expectExpression(binary(level + 1));
      }
      left = done(marker, isInstanceof ? INSTANCEOF_EXPRESSION : BINARY_EXPRESSION);
    }
    return left;
  }

  /** "c ? a : b", "c ?: b" and "a ?? b" over the tighter operators. */
  private Node ternary() {
    Node condition = coalesce();
    while (condition != null && myBuilder.compare(opQUEST)) {
      PsiBuilder.Marker marker = condition.marker.precede();
      myBuilder.advanceLexer();
      if (!myBuilder.compare(opCOLON)) expectExpression(operators(TERNARY_LEVEL));
      myBuilder.match(opCOLON);
      expectExpression(operators(TERNARY_LEVEL));
      condition = done(marker, TERNARY_EXPRESSION);
    }
    return condition;
  }

  private Node coalesce() {
    Node left = operators(TERNARY_LEVEL);
    if (left == null || !myBuilder.compare(opCOALESCE)) return left;
    PsiBuilder.Marker marker = left.marker.precede();
    myBuilder.advanceLexer();
    expectExpression(coalesce());
    return done(marker, BINARY_EXPRESSION);
  }

  private Node unary() {
    IElementType token = myBuilder.getTokenType();
    if (token == opNOT || token == opBIT_NOT || token == opSILENCE || tsCAST_OPS.contains(token)) {
      PsiBuilder.Marker marker = myBuilder.mark();
      myBuilder.advanceLexer();
      expectExpression(token == opNOT ? binary(INSTANCEOF_LEVEL) : unary());
      return done(marker, tsCAST_OPS.contains(token) ? CAST_EXPRESSION : UNARY_EXPRESSION);
    }
    if (token == opMINUS || token == opPLUS || token == opINCREMENT || token == opDECREMENT) {
      PsiBuilder.Marker marker = myBuilder.mark();
      myBuilder.advanceLexer();
      expectExpression(unary());
      return done(marker, token == opMINUS || token == opPLUS ? INFIX_EXPRESSION : INFIX_WRITE_EXPRESSION);
    }
    if (token == kwLIST && myBuilder.lookAhead(1) == chLPAREN) {
      PsiBuilder.Marker marker = myBuilder.mark();
      targets();
      return multiassignment(marker);
    }
    Node node = chain(primary());
    if (node == null) return null;
    if (node.type == ARRAY_CREATION_EXPRESSION && myBuilder.compare(opASGN)) return multiassignment(node.marker.precede());
    if (myBuilder.compare(opEXP)) {
      PsiBuilder.Marker marker = node.marker.precede();
      myBuilder.advanceLexer();
      expectExpression(unary());
      return done(marker, BINARY_EXPRESSION);
    }
    if (myBuilder.compare(opINCREMENT) || myBuilder.compare(opDECREMENT)) {
      PsiBuilder.Marker marker = node.marker.precede();
      myBuilder.advanceLexer();
      return done(marker, POSTFIX_EXPRESSION);
    }
    if (myBuilder.compare(opASGN) || tsASSIGNMENT_OPS.contains(myBuilder.getTokenType())) {
      boolean plain = myBuilder.compare(opASGN);
      PsiBuilder.Marker marker = node.marker.precede();
      myBuilder.advanceLexer();
      if (plain) myBuilder.compareAndEat(opBIT_AND);
      expectExpression(binary(TERNARY_LEVEL));
      return done(marker, plain ? ASSIGNMENT_EXPRESSION : SELF_ASSIGNMENT_EXPRESSION);
    }
    return node;
  }

  /** "=" and the value, as an EXPRESSION, of an assignment to list(...) or [...]. */
  private Node multiassignment(PsiBuilder.Marker marker) {
    myBuilder.match(opASGN);
    PsiBuilder.Marker value = myBuilder.mark();
    expectExpression(binary(TERNARY_LEVEL));
    value.done(EXPRESSION);
    return done(marker, MULTIASSIGNMENT_EXPRESSION);
  }

  /** The targets of a destructuring, list(...) or [...], flat in the element that holds them. */
  public static void parseTargets(PhpPsiBuilder builder) {
    new Expression(builder).targets();
  }

  /** Each entry empty, a target, or a key, "=>" and a target; a target a nested list(...) or [...], or an expression. */
  private void targets() {
    boolean list = myBuilder.compareAndEat(kwLIST);
    myBuilder.match(list ? chLPAREN : chLBRACKET);
    IElementType closing = list ? chRPAREN : chRBRACKET;
    while (!myBuilder.compare(closing) && !myBuilder.eof()) {
      if (!myBuilder.compare(opCOMMA)) {
        target();
        if (myBuilder.compareAndEat(opHASH_ARRAY)) target();
      }
      if (!myBuilder.compareAndEat(opCOMMA)) break;
    }
    myBuilder.match(closing);
  }

  private void target() {
    myBuilder.compareAndEat(opBIT_AND);
    if (myBuilder.compare(kwLIST) || myBuilder.compare(chLBRACKET)) targets();
    else expectExpression(binary(0));
  }

  /** Member accesses, calls and array accesses after an expression. */
  private Node chain(Node node) {
    while (node != null) {
      PsiBuilder.Marker marker;
      if (myBuilder.compare(ARROW)) {
        marker = node.marker.precede();
        myBuilder.advanceLexer();
        if (!myBuilder.compareAndEat(IDENTIFIER) && !myBuilder.compareAndEat(VARIABLE)) myBuilder.error(expected("member name"));
        node = done(marker, myBuilder.compare(chLPAREN) && arguments() ? METHOD_REFERENCE : FIELD_REFERENCE);
      }
      else if (myBuilder.compare(SCOPE_RESOLUTION)) {
        marker = node.marker.precede();
        myBuilder.advanceLexer();
        if (myBuilder.compareAndEat(VARIABLE)) {
          node = done(marker, FIELD_REFERENCE);
        }
        else {
          myBuilder.match(IDENTIFIER);
          node = done(marker, myBuilder.compare(chLPAREN) && arguments() ? METHOD_REFERENCE : CLASS_CONSTANT_REFERENCE);
        }
      }
      else if (myBuilder.compare(chLBRACKET)) {
        marker = node.marker.precede();
        myBuilder.advanceLexer();
        PsiBuilder.Marker index = myBuilder.mark();
        binary(0);
        index.done(ARRAY_INDEX);
        myBuilder.match(chRBRACKET);
        node = done(marker, ARRAY_ACCESS_EXPRESSION);
      }
      else if (myBuilder.compare(chLPAREN)) {
        marker = node.marker.precede();
        arguments();
        node = done(marker, FUNCTION_CALL);
      }
      else {
        return node;
      }
    }
    return null;
  }

  /** The arguments of a call: "(" the expressions as a PARAMETER_LIST ")". */
  public static void parseArguments(PhpPsiBuilder builder) {
    new Expression(builder).arguments();
  }

  /** "(" the arguments as a PARAMETER_LIST ")"; answers true. */
  private boolean arguments() {
    myBuilder.match(chLPAREN);
    PsiBuilder.Marker list = myBuilder.mark();
    while (!myBuilder.compare(chRPAREN) && !myBuilder.eof()) {
      myBuilder.compareAndEat(opVARIADIC);
      expectExpression(binary(0));
      if (!myBuilder.compareAndEat(opCOMMA)) break;
    }
    list.done(PARAMETER_LIST);
    myBuilder.match(chRPAREN);
    return true;
  }

  /** The token that starts a string, then the string's text, the variables and fields it holds and its {$...} expressions. */
  private void parts() {
    myBuilder.advanceLexer();
    while (myBuilder.compare(STRING_LITERAL) || myBuilder.compare(VARIABLE) || myBuilder.compare(chLBRACE)) {
      if (myBuilder.compare(STRING_LITERAL)) {
        myBuilder.advanceLexer();
      }
      else if (myBuilder.compareAndEat(chLBRACE)) {
        expectExpression(binary(0));
        myBuilder.match(chRBRACE);
      }
      else {
        chain(primary());
      }
    }
  }

  private Node primary() {
    IElementType token = myBuilder.getTokenType();
    if (token == null) return null;
    PsiBuilder.Marker marker = myBuilder.mark();
    if (token == VARIABLE || token == DOLLAR) {
      Variable.parse(myBuilder);
      return done(marker, PhpStubElementTypes.VARIABLE);
    }
    if (tsNUMBERS.contains(token)) {
      myBuilder.advanceLexer();
      return done(marker, NUMBER);
    }
    if (token == STRING_LITERAL || token == STRING_LITERAL_SINGLE_QUOTE) {
      myBuilder.advanceLexer();
      return done(marker, STRING);
    }
    if (token == chLDOUBLE_QUOTE) {
      parts();
      myBuilder.compareAndEat(chRDOUBLE_QUOTE);
      return done(marker, STRING);
    }
    if (token == HEREDOC_START) {
      parts();
      myBuilder.match(HEREDOC_END);
      return done(marker, HEREDOC);
    }
    if (token == chLBRACKET || token == kwARRAY && myBuilder.lookAhead(1) == chLPAREN) {
      array();
      return done(marker, ARRAY_CREATION_EXPRESSION);
    }
    if (token == chLPAREN) {
      myBuilder.advanceLexer();
      expectExpression(binary(0));
      myBuilder.match(chRPAREN);
      return done(marker, PARENTHESIZED_EXPRESSION);
    }
    if (token == kwNEW) {
      newExpression();
      return done(marker, NEW_EXPRESSION);
    }
    if (token == kwFUNCTION || token == kwSTATIC && myBuilder.lookAhead(1) != SCOPE_RESOLUTION || myBuilder.compareFnWithoutRemapping()) {
      if (Function.parse(myBuilder) != EMPTY_INPUT) return done(marker, CLOSURE);
    }
    if (token == kwSTATIC) {
      myBuilder.advanceLexer();
      return done(marker, CLASS_REFERENCE);
    }
    if ((token == kwISSET || token == kwEMPTY) && myBuilder.lookAhead(1) == chLPAREN) {
      myBuilder.advanceLexer();
      myBuilder.advanceLexer();
      while (!myBuilder.compare(chRPAREN) && !myBuilder.eof()) {
        expectExpression(binary(0));
        if (!myBuilder.compareAndEat(opCOMMA)) break;
      }
      myBuilder.match(chRPAREN);
      return done(marker, token == kwISSET ? ISSET : EMPTY_EXPRESSION);
    }
    if (token == kwEXIT || token == kwDIE) {
      myBuilder.advanceLexer();
      if (myBuilder.compareAndEat(chLPAREN) && !myBuilder.compareAndEat(chRPAREN)) {
        expectExpression(binary(0));
        myBuilder.match(chRPAREN);
      }
      return done(marker, EXIT);
    }
    if (token == kwCLONE) {
      myBuilder.advanceLexer();
      expectExpression(unary());
      return done(marker, UNARY_EXPRESSION);
    }
    if (PREFIX_CONSTRUCTS.contains(token)) {
      myBuilder.advanceLexer();
      Node operand = binary(TERNARY_LEVEL);
      if (token != kwYIELD) expectExpression(operand);
      else if (operand != null && myBuilder.compareAndEat(opHASH_ARRAY)) expectExpression(binary(TERNARY_LEVEL));
      return done(marker, UNARY_EXPRESSION);
    }
    if (ClassReference.parseQualifiedName(myBuilder)) {
      if (myBuilder.compare(chLPAREN)) {
        arguments();
        return done(marker, FUNCTION_CALL);
      }
      return done(marker, myBuilder.compare(SCOPE_RESOLUTION) ? CLASS_REFERENCE : CONSTANT_REF);
    }
    marker.drop();
    return null;
  }

  /**
   * [a, 'k' => b] or array(a, 'k' => b): each entry an ARRAY_VALUE, or a HASH_ARRAY_ELEMENT of an ARRAY_KEY and an ARRAY_VALUE;
   * an empty entry, as [, $b] destructures, is only its comma.
   */
  private void array() {
    IElementType closing = myBuilder.compareAndEat(kwARRAY) ? chRPAREN : chRBRACKET;
    myBuilder.advanceLexer();
    while (!myBuilder.compare(closing) && !myBuilder.eof()) {
      if (myBuilder.compareAndEat(opCOMMA)) continue;
      PsiBuilder.Marker entry = myBuilder.mark();
      PsiBuilder.Marker first = myBuilder.mark();
      boolean byReference = myBuilder.compareAndEat(opBIT_AND) | myBuilder.compareAndEat(opVARIADIC);
      expectExpression(binary(0));
      if (!byReference && myBuilder.compare(opHASH_ARRAY)) {
        first.done(ARRAY_KEY);
        myBuilder.advanceLexer();
        PsiBuilder.Marker value = myBuilder.mark();
        myBuilder.compareAndEat(opBIT_AND);
        expectExpression(binary(0));
        value.done(ARRAY_VALUE);
        entry.done(HASH_ARRAY_ELEMENT);
      }
      else {
        first.done(ARRAY_VALUE);
        entry.drop();
      }
      if (!myBuilder.compareAndEat(opCOMMA)) break;
    }
    myBuilder.match(closing);
  }

  /** new A(...), new static, new $a, or new class (...) extends B implements C {...}. */
  private void newExpression() {
    myBuilder.advanceLexer();
    if (myBuilder.compare(kwCLASS)) {
      StatementList.parseClass(myBuilder);
      return;
    }
    PsiBuilder.Marker reference = myBuilder.mark();
    if (myBuilder.compareAndEat(kwSTATIC) || ClassReference.parseQualifiedName(myBuilder)) {
      reference.done(CLASS_REFERENCE);
    }
    else {
      reference.drop();
      if (chain(primary()) == null) myBuilder.error(expected("class name"));
    }
    if (myBuilder.compare(chLPAREN)) arguments();
  }
}
