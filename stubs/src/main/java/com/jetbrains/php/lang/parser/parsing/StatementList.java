// Stand-in for the PHP plug-in's parser: statements and declarations: namespaces, use, classes, interfaces, traits and their members, functions and constants.
package com.jetbrains.php.lang.parser.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpPsiBuilder;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.parser.parsing.classes.ClassReference;
import com.jetbrains.php.lang.parser.parsing.expressions.Expression;
import com.jetbrains.php.lang.parser.parsing.functions.Function;
import com.jetbrains.php.lang.parser.parsing.functions.ParameterList;

import static com.jetbrains.php.lang.lexer.PhpTokenTypes.*;
import static com.jetbrains.php.lang.parser.PhpElementTypes.*;
import static com.jetbrains.php.lang.parser.PhpParserErrors.expected;

/**
 * A namespace declared with "namespace A;" holds the statements after it up to the next namespace, in a group
 * statement, as one declared with braces does. A token no statement starts with becomes an error element.
 */
public final class StatementList {
  private static final TokenSet MEMBER_MODIFIERS = TokenSet.create(kwPUBLIC, kwPROTECTED, kwPRIVATE, kwSTATIC, kwABSTACT, kwFINAL, kwVAR);
  private static final TokenSet SIMPLE_STATEMENTS = TokenSet.create(kwRETURN, kwTHROW, kwBREAK, kwCONTINUE, kwECHO, kwGLOBAL, kwSTATIC);

  private StatementList() {
  }

  /** The statements up to the end, as the file's code. */
  public static void parseFile(PhpPsiBuilder builder) {
    while (!builder.eof()) topLevelStatement(builder);
  }

  /** A block "{ ... }" as a GROUP_STATEMENT. */
  public static void parseFast(PhpPsiBuilder builder) {
    parseFast(builder, false);
  }

  /** A block as a GROUP_STATEMENT; at the top level, as a namespace's, its define() statements declare constants. */
  private static void parseFast(PhpPsiBuilder builder, boolean topLevel) {
    PsiBuilder.Marker group = builder.mark();
    builder.match(chLBRACE);
    while (!builder.eof() && !builder.compare(chRBRACE)) statement(builder, topLevel);
    builder.match(chRBRACE);
    group.done(GROUP_STATEMENT);
  }

  /** A statement of the top level of a file or namespace, or of a block or an if's branch there: its define() declares a constant. */
  private static void topLevelStatement(PhpPsiBuilder builder) {
    if (builder.compare(kwIF)) ifStatement(builder, true);
    else if (builder.compare(chLBRACE)) parseFast(builder, true);
    else if (!define(builder)) statement(builder);
  }

  /**
   * A statement of the top level that is a call of define() with a string first, as a STATEMENT of a DEFINE, answering true;
   * else nothing is eaten and false.
   */
  private static boolean define(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    PsiBuilder.Marker define = builder.mark();
    builder.compareAndEat(BACKSLASH);
    if (builder.compare(IDENTIFIER) && "define".equalsIgnoreCase(builder.getTokenText()) && builder.lookAhead(1) == chLPAREN &&
        tsSTRINGS.contains(builder.lookAhead(2)) && builder.lookAhead(3) == opCOMMA) {
      builder.advanceLexer();
      Expression.parseArguments(builder);
      define.done(PhpStubElementTypes.DEFINE);
      if (builder.compare(opSEMICOLON) || builder.compare(PHP_CLOSING_TAG) || builder.eof()) {
        semicolon(builder);
        statement.done(STATEMENT);
        return true;
      }
    }
    statement.rollbackTo();
    return false;
  }

  /** One statement, or an error element for one token that starts none. */
  public static void statement(PhpPsiBuilder builder) {
    IElementType token = builder.getTokenType();
    if (token == chLBRACE) parseFast(builder);
    else if (token == PhpTokenTypes.HTML || token == PHP_OPENING_TAG || token == PHP_CLOSING_TAG) builder.advanceLexer();
    else if (token == kwNAMESPACE && builder.lookAhead(1) != BACKSLASH) namespace(builder);
    else if (token == kwUSE) useList(builder);
    else if (token == kwABSTACT || token == kwFINAL || token == kwINTERFACE || token == kwTRAIT || token == kwCLASS) parseClass(builder);
    else if (token == kwFUNCTION && (builder.lookAhead(1) == IDENTIFIER || builder.lookAhead(1) == opBIT_AND)) Function.parse(builder);
    else if (token == kwCONST) constantStatement(builder);
    else if (token == kwIF) ifStatement(builder, false);
    else if (token == kwSWITCH) switchStatement(builder);
    else if (token == kwFOREACH) foreachStatement(builder);
    else if (token == kwFOR) forStatement(builder);
    else if (token == kwWHILE) whileStatement(builder);
    else if (token == kwDO) doWhileStatement(builder);
    else if (token == kwTRY) tryStatement(builder);
    else if (token == kwGOTO) gotoStatement(builder);
    else if (token == kwUNSET) unsetStatement(builder);
    else if (token == IDENTIFIER && builder.lookAhead(1) == opCOLON) label(builder);
    else if (token == IDENTIFIER && "declare".equalsIgnoreCase(builder.getTokenText()) && builder.lookAhead(1) == chLPAREN) declareStatement(builder);
    else if (SIMPLE_STATEMENTS.contains(token) && (token != kwSTATIC || builder.lookAhead(1) == VARIABLE)) simpleStatement(builder);
    else expressionStatement(builder);
  }

  private static void expressionStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    if (Expression.parse(builder) != EMPTY_INPUT || builder.compare(opSEMICOLON)) {
      semicolon(builder);
      statement.done(STATEMENT);
    }
    else {
      IElementType token = builder.getTokenType();
      builder.advanceLexer();
      statement.error("unexpected '" + token + "'");
    }
  }

  private static void semicolon(PhpPsiBuilder builder) {
    if (!builder.compareAndEat(opSEMICOLON) && !builder.compare(PHP_CLOSING_TAG) && !builder.eof()) builder.error(expected(opSEMICOLON));
  }

  /** return, throw, break, continue, echo, global and static, each with its expressions, if any. */
  private static void simpleStatement(PhpPsiBuilder builder) {
    IElementType keyword = builder.getTokenType();
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    if (!builder.compare(opSEMICOLON) && Expression.parse(builder) != EMPTY_INPUT) {
      while (builder.compareAndEat(opCOMMA)) expression(builder);
    }
    semicolon(builder);
    statement.done(keyword == kwRETURN ? RETURN : keyword == kwTHROW ? THROW : keyword == kwBREAK ? BREAK :
                   keyword == kwCONTINUE ? CONTINUE : keyword == kwECHO ? ECHO : keyword == kwGLOBAL ? GLOBAL : STATIC);
  }

  private static void expression(PhpPsiBuilder builder) {
    if (Expression.parse(builder) == EMPTY_INPUT) builder.error(expected("expression"));
  }

  /** "(" an expression ")". */
  private static void condition(PhpPsiBuilder builder) {
    builder.match(chLPAREN);
    expression(builder);
    builder.match(chRPAREN);
  }

  /** An if with its elseif and else branches; at the top level, each branch's statements as those of the top level. */
  private static void ifStatement(PhpPsiBuilder builder, boolean topLevel) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    condition(builder);
    statement(builder, topLevel);
    while (builder.compare(kwELSEIF)) {
      PsiBuilder.Marker branch = builder.mark();
      builder.advanceLexer();
      condition(builder);
      statement(builder, topLevel);
      branch.done(ELSE_IF);
    }
    if (builder.compare(kwELSE)) {
      PsiBuilder.Marker branch = builder.mark();
      builder.advanceLexer();
      statement(builder, topLevel);
      branch.done(ELSE);
    }
    statement.done(IF);
  }

  /** A statement as one of the top level, or as any other. */
  private static void statement(PhpPsiBuilder builder, boolean topLevel) {
    if (topLevel) topLevelStatement(builder);
    else statement(builder);
  }

  private static void switchStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    condition(builder);
    builder.match(chLBRACE);
    while (builder.compare(kwCASE) || builder.compare(kwDEFAULT)) {
      PsiBuilder.Marker branch = builder.mark();
      boolean isDefault = builder.compare(kwDEFAULT);
      builder.advanceLexer();
      if (!isDefault) expression(builder);
      if (!builder.compareAndEat(opCOLON) && !builder.compareAndEat(opSEMICOLON)) builder.error(expected(opCOLON));
      PsiBuilder.Marker statements = builder.mark();
      while (!builder.eof() && !builder.compare(kwCASE) && !builder.compare(kwDEFAULT) && !builder.compare(chRBRACE)) statement(builder);
      statements.done(GROUP_STATEMENT);
      branch.done(isDefault ? DEFAULT_CASE : CASE);
    }
    builder.match(chRBRACE);
    statement.done(SWITCH);
  }

  /** foreach (array as [&]$value) or foreach (array as $key => [&]$value), a value also list(...) or [...]. */
  private static void foreachStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.match(chLPAREN);
    expression(builder);
    builder.match(kwAS);
    foreachTarget(builder);
    if (builder.compareAndEat(opHASH_ARRAY)) foreachTarget(builder);
    builder.match(chRPAREN);
    statement(builder);
    statement.done(FOREACH);
  }

  /** [&]$variable, or list(...) or [...] with its targets flat in the foreach. */
  private static void foreachTarget(PhpPsiBuilder builder) {
    builder.compareAndEat(opBIT_AND);
    if (builder.compare(kwLIST) || builder.compare(chLBRACKET)) Expression.parseTargets(builder);
    else expression(builder);
  }

  /** for (initial; condition; repeated): each part expressions separated by commas. */
  private static void forStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.match(chLPAREN);
    for (int part = 0; part < 3; part++) {
      IElementType end = part < 2 ? opSEMICOLON : chRPAREN;
      if (!builder.compare(end)) {
        expression(builder);
        while (builder.compareAndEat(opCOMMA)) expression(builder);
      }
      builder.match(end);
    }
    statement(builder);
    statement.done(FOR);
  }

  private static void whileStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    condition(builder);
    statement(builder);
    statement.done(WHILE);
  }

  private static void doWhileStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    statement(builder);
    builder.match(kwWHILE);
    condition(builder);
    semicolon(builder);
    statement.done(DO_WHILE);
  }

  /** try {...}, then catch (A | B $e) {...} clauses and finally {...}. */
  private static void tryStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    parseFast(builder);
    while (builder.compare(kwCATCH)) {
      PsiBuilder.Marker clause = builder.mark();
      builder.advanceLexer();
      builder.match(chLPAREN);
      do {
        if (ClassReference.parse(builder) == EMPTY_INPUT) builder.error(expected("exception class"));
      }
      while (builder.compareAndEat(opBIT_OR));
      if (builder.compare(VARIABLE)) {
        PsiBuilder.Marker variable = builder.mark();
        builder.advanceLexer();
        variable.done(PhpStubElementTypes.VARIABLE);
      }
      builder.match(chRPAREN);
      parseFast(builder);
      clause.done(CATCH);
    }
    if (builder.compare(kwFINALLY)) {
      PsiBuilder.Marker clause = builder.mark();
      builder.advanceLexer();
      parseFast(builder);
      clause.done(FINALLY);
    }
    statement.done(TRY);
  }

  private static void gotoStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.match(IDENTIFIER);
    semicolon(builder);
    statement.done(GOTO);
  }

  /** declare(ticks=1, strict_types=1); or with a block after ")": each directive a name, = and a value, no assignment. */
  private static void declareStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.advanceLexer();
    do {
      PsiBuilder.Marker directive = builder.mark();
      builder.match(IDENTIFIER);
      builder.match(opASGN);
      expression(builder);
      directive.done(DECLARE_DIRECTIVE);
    }
    while (builder.compareAndEat(opCOMMA));
    builder.match(chRPAREN);
    if (builder.compare(chLBRACE)) parseFast(builder);
    else semicolon(builder);
    statement.done(DECLARE);
  }

  private static void label(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.advanceLexer();
    statement.done(GOTO_LABEL);
  }

  private static void unsetStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    builder.advanceLexer();
    builder.match(chLPAREN);
    do expression(builder);
    while (builder.compareAndEat(opCOMMA));
    builder.match(chRPAREN);
    semicolon(builder);
    statement.done(UNSET);
  }

  /** namespace A; with the statements after it, or namespace A { ... }. */
  private static void namespace(PhpPsiBuilder builder) {
    PsiBuilder.Marker namespace = builder.mark();
    builder.advanceLexer();
    ClassReference.parseQualifiedName(builder);
    if (builder.compare(chLBRACE)) {
      parseFast(builder, true);
    }
    else {
      PsiBuilder.Marker statements = builder.mark();
      semicolon(builder);
      while (!builder.eof() && !(builder.compare(kwNAMESPACE) && builder.lookAhead(1) != BACKSLASH)) topLevelStatement(builder);
      statements.done(GROUP_STATEMENT);
    }
    namespace.done(PhpStubElementTypes.NAMESPACE);
  }

  /** use A\B [as C], ...; use function ...; use const ...; use A\{B, C as D}; in a class, use T1, T2; or use T { ... }. */
  private static void useList(PhpPsiBuilder builder) {
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    IElementType listTarget = importTarget(builder, CLASS_REFERENCE);
    PsiBuilder.Marker prefix = builder.mark();
    builder.compareAndEat(BACKSLASH);
    while (builder.compare(IDENTIFIER) && builder.lookAhead(1) == BACKSLASH) {
      builder.advanceLexer();
      builder.advanceLexer();
    }
    boolean group = builder.compare(chLBRACE);
    PsiBuilder.Marker braces = null;
    if (group) {
      prefix.done(NAMESPACE_REFERENCE);
      braces = builder.mark();
      builder.advanceLexer();
    }
    else {
      prefix.rollbackTo();
    }
    do {
      if (group && builder.compare(chRBRACE)) break;
      PsiBuilder.Marker use = builder.mark();
      IElementType targetType = importTarget(builder, listTarget);
      PsiBuilder.Marker target = builder.mark();
      if (!ClassReference.parseQualifiedName(builder)) builder.error(expected("name"));
      target.done(targetType);
      if (builder.compareAndEat(kwAS)) builder.match(IDENTIFIER);
      use.done(PhpStubElementTypes.USE);
    }
    while (builder.compareAndEat(opCOMMA));
    if (group) {
      builder.match(chRBRACE);
      braces.done(USE_BRACES);
    }
    if (builder.compare(chLBRACE)) skipBlock(builder);
    else semicolon(builder);
    list.done(USE_LIST);
  }

  /** What a use imports after the keyword function or const, eaten if there: a function or a constant; else the type given. */
  private static IElementType importTarget(PhpPsiBuilder builder, IElementType otherwise) {
    if (builder.compareAndEat(kwFUNCTION)) return FUNCTION_CALL;
    return builder.compareAndEat(kwCONST) ? CONSTANT_REF : otherwise;
  }

  /** The rules of a trait use, "{ ... }", read as tokens. */
  private static void skipBlock(PhpPsiBuilder builder) {
    int depth = 0;
    do {
      if (builder.compare(chLBRACE)) depth++;
      else if (builder.compare(chRBRACE)) depth--;
      builder.advanceLexer();
    }
    while (depth > 0 && !builder.eof());
  }

  private static void constantStatement(PhpPsiBuilder builder) {
    PsiBuilder.Marker statement = builder.mark();
    constants(builder, PhpStubElementTypes.CONST);
    statement.done(CONSTANTS);
  }

  /** const A = 1, B = 2; a node of the item type for each constant. */
  private static void constants(PhpPsiBuilder builder, IElementType itemType) {
    builder.match(kwCONST);
    do {
      PsiBuilder.Marker constant = builder.mark();
      if (tsKEYWORDS.contains(builder.getTokenType())) builder.remapCurrentToken(IDENTIFIER);
      builder.match(IDENTIFIER);
      builder.match(opASGN);
      expression(builder);
      constant.done(itemType);
    }
    while (builder.compareAndEat(opCOMMA));
    semicolon(builder);
  }

  /**
   * A class, interface or trait, its abstract or final first; for a class of a new expression, its arguments after
   * class. Its extends and implements lists are there even when empty.
   */
  public static void parseClass(PhpPsiBuilder builder) {
    PsiBuilder.Marker declaration = builder.mark();
    while (builder.compare(kwABSTACT) || builder.compare(kwFINAL)) builder.advanceLexer();
    if (!builder.compareAndEat(kwCLASS) && !builder.compareAndEat(kwINTERFACE) && !builder.compareAndEat(kwTRAIT)) {
      builder.error(expected(kwCLASS));
    }
    builder.compareAndEat(IDENTIFIER);
    if (builder.compare(chLPAREN)) Expression.parseArguments(builder);
    classList(builder, kwEXTENDS, EXTENDS_LIST);
    classList(builder, kwIMPLEMENTS, IMPLEMENTS_LIST);
    builder.match(chLBRACE);
    while (!builder.eof() && !builder.compare(chRBRACE)) member(builder);
    builder.match(chRBRACE);
    declaration.done(PhpStubElementTypes.CLASS);
  }

  private static void classList(PhpPsiBuilder builder, IElementType keyword, IElementType listType) {
    PsiBuilder.Marker list = builder.mark();
    if (builder.compareAndEat(keyword)) {
      do {
        if (ClassReference.parse(builder) == EMPTY_INPUT) builder.error(expected("class name"));
      }
      while (builder.compareAndEat(opCOMMA));
    }
    list.done(listType);
  }

  /** A trait use, or constants, a method or fields after their modifier list (constants only where one is written). */
  private static void member(PhpPsiBuilder builder) {
    if (builder.compare(kwUSE)) {
      useList(builder);
      return;
    }
    PsiBuilder.Marker member = builder.mark();
    PsiBuilder.Marker modifiers = builder.mark();
    boolean modified = builder.compare(MEMBER_MODIFIERS);
    while (builder.compare(MEMBER_MODIFIERS)) builder.advanceLexer();
    if (modified || !builder.compare(kwCONST)) modifiers.done(MODIFIER_LIST);
    else modifiers.drop();
    if (builder.compare(kwCONST)) {
      constants(builder, PhpStubElementTypes.CLASS_CONST);
      member.done(CLASS_CONSTANTS);
    }
    else if (builder.compareAndEat(kwFUNCTION)) {
      builder.compareAndEat(opBIT_AND);
      if (tsKEYWORDS.contains(builder.getTokenType())) builder.remapCurrentToken(IDENTIFIER);
      builder.match(IDENTIFIER);
      builder.match(chLPAREN);
      ParameterList.parse(builder, false);
      builder.match(chRPAREN);
      Function.parseReturnType(builder);
      if (builder.compare(chLBRACE)) parseFast(builder);
      else semicolon(builder);
      member.done(PhpStubElementTypes.CLASS_METHOD);
    }
    else if (builder.compare(VARIABLE) || builder.compare(opQUEST) || builder.compare(IDENTIFIER) || builder.compare(BACKSLASH) ||
             builder.compare(kwARRAY) || builder.compare(kwCALLABLE)) {
      fields(builder);
      member.done(CLASS_FIELDS);
    }
    else {
      member.rollbackTo();
      IElementType token = builder.getTokenType();
      PsiBuilder.Marker error = builder.mark();
      builder.advanceLexer();
      error.error("unexpected '" + token + "'");
    }
  }

  /** [?]type $a [= default], $b ...; the type as a class reference; no field where a variable is missing. */
  private static void fields(PhpPsiBuilder builder) {
    builder.compareAndEat(opQUEST);
    if (builder.compare(kwARRAY) || builder.compare(kwCALLABLE)) {
      PsiBuilder.Marker type = builder.mark();
      builder.advanceLexer();
      type.done(CLASS_REFERENCE);
    }
    else {
      ClassReference.parse(builder);
    }
    do {
      PsiBuilder.Marker field = builder.mark();
      if (!builder.match(VARIABLE)) {
        field.drop();
        break;
      }
      if (builder.compareAndEat(opASGN)) expression(builder);
      field.done(PhpStubElementTypes.CLASS_FIELD);
    }
    while (builder.compareAndEat(opCOMMA));
    semicolon(builder);
  }
}
