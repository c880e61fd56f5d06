// Stand-in for the SQL plug-in's parser: CREATE TABLE, VIRTUAL TABLE, INDEX, TRIGGER, VIEW and PROCEDURE statements as trees of the parts their objects are read from; any other statement is one node up to its semicolon.
package com.intellij.sql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.sqlite.SqliteTypes;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.intellij.sql.psi.SqlCompositeElementTypes.*;
import static com.intellij.sql.psi.impl.SqlLexer.*;

final class SqlParser implements PsiParser {
  private static final Set<String> COLUMN_CONSTRAINTS =
    Set.of("CONSTRAINT", "PRIMARY", "NOT", "NULL", "UNIQUE", "CHECK", "DEFAULT", "COLLATE", "REFERENCES", "GENERATED", "AS", "AUTOINCREMENT");
  private static final Set<String> TABLE_CONSTRAINTS = Set.of("CONSTRAINT", "PRIMARY", "UNIQUE", "CHECK", "FOREIGN");
  private static final Set<String> COLUMN_MODIFIERS = Set.of("COLLATE", "ASC", "DESC", "AUTOINCREMENT");
  private final Map<String, IElementType> myKeywords;
  private PsiBuilder b;

  /** The keywords that the dialect reads as tokens of their own; others are plain keywords. */
  SqlParser(Map<String, IElementType> keywords) {
    myKeywords = keywords;
  }

  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    b = builder;
    PsiBuilder.Marker file = b.mark();
    while (!b.eof()) {
      if (b.getTokenType() == SEMICOLON) b.advanceLexer();
      else statement();
    }
    file.done(root);
    return b.getTreeBuilt();
  }

  private void statement() {
    PsiBuilder.Marker statement = b.mark();
    IElementType type = SQL_STATEMENT;
    if (at("CREATE")) {
      keyword();
      boolean virtual = false;
      while (at("TEMP") || at("TEMPORARY") || at("UNIQUE") || at("VIRTUAL")) {
        virtual |= at("VIRTUAL");
        keyword();
      }
      if (at("TABLE")) {
        keyword();
        name();
        type = virtual ? SQL_CREATE_VIRTUAL_TABLE_STATEMENT : SQL_CREATE_TABLE_STATEMENT;
        if (virtual) usingClause();
        else tableBody();
      }
      else if (at("INDEX")) {
        keyword();
        name();
        index();
        type = SQL_CREATE_INDEX_STATEMENT;
      }
      else if (at("TRIGGER")) {
        keyword();
        name();
        trigger();
        type = SQL_CREATE_TRIGGER_STATEMENT;
      }
      else if (at("VIEW")) {
        keyword();
        name();
        type = SQL_CREATE_VIEW_STATEMENT;
      }
      else if (at("PROC") || at("PROCEDURE")) {
        keyword();
        procedureName();
        // a procedure's body is the rest of the batch
        while (!b.eof()) b.advanceLexer();
        type = SQL_CREATE_PROCEDURE_STATEMENT;
      }
    }
    int depth = 0;
    // The rest of the statement is skipped token by token up to a semicolon outside parentheses,
    // and so is the whole of any statement not handled above, such as a view's query or a SELECT.
    // Nothing skipped here gets a node of its own, unlike the SQL plug-in, which parses statements
    // into full trees.
    while (!b.eof() && !(depth == 0 && b.getTokenType() == SEMICOLON)) {
      depth += b.getTokenType() == LPAREN ? 1 : b.getTokenType() == RPAREN ? -1 : 0;
      b.advanceLexer();
    }
    statement.done(type);
  }

  /** The defined object's name, after IF NOT EXISTS. */
  private void name() {
    if (at("IF")) {
      keyword();
      keyword();
      keyword();
    }
    PsiBuilder.Marker name = b.mark();
    qualifiedName();
    name.done(SQL_IDENTIFIER);
  }

  /** A procedure's name, with the number that ASE groups procedures by ({@code name;2}). */
  private void procedureName() {
    PsiBuilder.Marker name = b.mark();
    qualifiedName();
    if (b.getTokenType() == SEMICOLON && b.lookAhead(1) == NUMBER) {
      b.advanceLexer();
      b.advanceLexer();
    }
    name.done(SQL_IDENTIFIER);
  }

  private void reference() {
    PsiBuilder.Marker reference = b.mark();
    qualifiedName();
    reference.done(SQL_REFERENCE_EXPRESSION);
  }

  private void qualifiedName() {
    word();
    while (b.getTokenType() == DOT) {
      b.advanceLexer();
      word();
    }
  }

  private void word() {
    if (isName()) b.advanceLexer();
    else b.error("a name expected");
  }

  private void tableBody() {
    if (b.getTokenType() != LPAREN) return;
    b.advanceLexer();
    while (!b.eof() && b.getTokenType() != RPAREN) {
      if (atAny(TABLE_CONSTRAINTS)) tableConstraint();
      else columnDefinition();
      if (b.getTokenType() != COMMA) break;
      b.advanceLexer();
    }
    if (b.getTokenType() == RPAREN) b.advanceLexer();
    if (at("WITHOUT")) {
      PsiBuilder.Marker withoutRowId = b.mark();
      keyword();
      keyword();
      withoutRowId.done(SqliteTypes.SQLITE_WITHOUT_ROWID_CLAUSE);
    }
  }

  private void columnDefinition() {
    PsiBuilder.Marker column = b.mark();
    PsiBuilder.Marker name = b.mark();
    word();
    name.done(SQL_IDENTIFIER);
    if (isName() && !atAny(COLUMN_CONSTRAINTS)) {
      PsiBuilder.Marker type = b.mark();
      while (isName() && !atAny(COLUMN_CONSTRAINTS)) b.advanceLexer();
      if (b.getTokenType() == LPAREN) skipParentheses();
      type.done(SQL_TYPE_ELEMENT);
    }
    while (!atEndOfElement()) {
      if (at("AUTOINCREMENT")) identity();
      else columnConstraint();
    }
    column.done(SQL_COLUMN_DEFINITION);
  }

  private void columnConstraint() {
    PsiBuilder.Marker constraint = b.mark();
    IElementType type = SQL_CONSTRAINT_DEFINITION;
    if (at("CONSTRAINT")) {
      keyword();
      name();
    }
    if (at("PRIMARY")) {
      keyword();
      keyword();
      if (at("ASC") || at("DESC")) keyword();
      conflictClause();
    }
    else if (at("NOT") || at("NULL")) {
      if (at("NOT")) keyword();
      keyword();
      conflictClause();
      type = SQL_NULLABLE_CONSTRAINT_DEFINITION;
    }
    else if (at("UNIQUE")) {
      keyword();
      conflictClause();
    }
    else if (at("CHECK")) {
      keyword();
      parenthesized();
    }
    else if (at("DEFAULT")) {
      keyword();
      if (b.getTokenType() == LPAREN) parenthesized();
      else expression(COLUMN_CONSTRAINTS);
    }
    else if (at("COLLATE")) {
      keyword();
      reference();
      type = SQL_COLLATE_CONSTRAINT_DEFINITION;
    }
    else {
      // REFERENCES, GENERATED ALWAYS, AS (...) and the like: up to the next constraint
      do {
        if (b.getTokenType() == LPAREN) skipParentheses();
        else b.advanceLexer();
      }
      while (!atEndOfElement() && !atAny(COLUMN_CONSTRAINTS));
    }
    constraint.done(type);
  }

  private void tableConstraint() {
    PsiBuilder.Marker constraint = b.mark();
    IElementType type = SQL_CONSTRAINT_DEFINITION;
    if (at("CONSTRAINT")) {
      keyword();
      name();
    }
    if (at("PRIMARY") || at("UNIQUE")) {
      if (at("PRIMARY")) keyword();
      keyword();
      referenceList(false);
      conflictClause();
      type = SQL_TABLE_KEY_DEFINITION;
    }
    else if (at("CHECK")) {
      keyword();
      parenthesized();
      conflictClause();
    }
    else {
      // FOREIGN KEY (...) REFERENCES ...
      while (!atEndOfElement()) {
        if (b.getTokenType() == LPAREN) skipParentheses();
        else b.advanceLexer();
      }
    }
    constraint.done(type);
  }

  /** ON CONFLICT and the algorithm, if there. */
  private void conflictClause() {
    if (!at("ON")) return;
    PsiBuilder.Marker clause = b.mark();
    keyword();
    keyword();
    keyword();
    clause.done(SqliteTypes.SQLITE_CONFLICT_CLAUSE);
  }

  private void identity() {
    PsiBuilder.Marker identity = b.mark();
    keyword();
    identity.done(SQL_COLUMN_GENERATED_AS_IDENTITY_CLAUSE);
  }

  /** Columns in parentheses, each with its COLLATE, ASC or DESC and AUTOINCREMENT; an index's may be expressions. */
  private void referenceList(boolean expressions) {
    PsiBuilder.Marker list = b.mark();
    if (b.getTokenType() == LPAREN) {
      b.advanceLexer();
      while (!b.eof() && b.getTokenType() != RPAREN) {
        if (expressions) expression(COLUMN_MODIFIERS);
        else reference();
        while (!b.eof() && b.getTokenType() != COMMA && b.getTokenType() != RPAREN) columnModifier();
        if (b.getTokenType() == COMMA) b.advanceLexer();
      }
      if (b.getTokenType() == RPAREN) b.advanceLexer();
    }
    list.done(SQL_REFERENCE_LIST);
  }

  private void columnModifier() {
    if (at("COLLATE")) {
      PsiBuilder.Marker collate = b.mark();
      keyword();
      reference();
      collate.done(SQL_CLAUSE);
    }
    else if (at("AUTOINCREMENT")) identity();
    else if (at("ASC") || at("DESC")) keyword();
    else b.advanceLexer();
  }

  private void index() {
    if (at("ON")) keyword();
    PsiBuilder.Marker columns = b.mark();
    reference();
    referenceList(true);
    columns.done(SQL_TABLE_COLUMNS_LIST);
    if (at("WHERE")) {
      PsiBuilder.Marker where = b.mark();
      keyword();
      expression(Set.of());
      where.done(SQL_WHERE_CLAUSE);
    }
  }

  /** The clauses of a trigger's head, each a node, then its body. */
  private void trigger() {
    while (!b.eof() && b.getTokenType() != SEMICOLON) {
      PsiBuilder.Marker clause = b.mark();
      IElementType type = SQL_CLAUSE;
      if (at("BEFORE") || at("AFTER") || at("INSERT") || at("DELETE")) keyword();
      else if (at("INSTEAD")) {
        keyword();
        keyword();
      }
      else if (at("UPDATE")) {
        keyword();
        if (at("OF")) {
          keyword();
          reference();
          while (b.getTokenType() == COMMA) {
            b.advanceLexer();
            reference();
          }
        }
      }
      else if (at("ON")) {
        keyword();
        reference();
      }
      else if (at("FOR")) {
        // FOR EACH ROW, or ASE's FOR INSERT, UPDATE
        do b.advanceLexer();
        while (!b.eof() && !at("AS") && !at("WHEN") && !at("BEGIN"));
      }
      else if (at("WHEN")) {
        keyword();
        expression(Set.of("BEGIN"));
        type = SQL_WHEN_CLAUSE;
      }
      else {
        clause.drop();
        triggerBody();
        return;
      }
      clause.done(type);
    }
  }

  /** BEGIN ... END, with the blocks and CASE expressions in it; else (ASE's AS ...) the rest of the batch. */
  private void triggerBody() {
    // A BEGIN block's statements are passed over as bare tokens with no statement nodes, unlike
    // the SQL plug-in, which parses them.
    if (!at("BEGIN")) {
      while (!b.eof()) b.advanceLexer();
      return;
    }
    int depth = 0;
    do {
      if (at("BEGIN") || at("CASE")) depth++;
      else if (at("END")) depth--;
      b.advanceLexer();
    }
    while (!b.eof() && depth > 0);
  }

  /** A virtual table's USING clause: the module and its arguments, each a clause of its own. */
  private void usingClause() {
    if (!at("USING")) return;
    PsiBuilder.Marker using = b.mark();
    keyword();
    reference();
    if (b.getTokenType() == LPAREN) {
      b.advanceLexer();
      while (!b.eof() && b.getTokenType() != RPAREN) {
        PsiBuilder.Marker argument = b.mark();
        int depth = 0;
        while (!b.eof() && !(depth == 0 && (b.getTokenType() == COMMA || b.getTokenType() == RPAREN))) {
          depth += b.getTokenType() == LPAREN ? 1 : b.getTokenType() == RPAREN ? -1 : 0;
          b.advanceLexer();
        }
        argument.done(SQL_CLAUSE);
        if (b.getTokenType() == COMMA) b.advanceLexer();
      }
      if (b.getTokenType() == RPAREN) b.advanceLexer();
    }
    using.done(SQL_CLAUSE);
  }

  private void parenthesized() {
    if (b.getTokenType() != LPAREN) return;
    b.advanceLexer();
    expression(Set.of());
    if (b.getTokenType() == RPAREN) b.advanceLexer();
  }

  /** An expression up to a comma, a closing parenthesis, a semicolon or one of the words; a lone name is a reference. */
  private void expression(Set<String> stopWords) {
    if (atEndOfExpression(stopWords)) return;
    PsiBuilder.Marker expression = b.mark();
    if (isName()) {
      qualifiedName();
      if (atEndOfExpression(stopWords)) {
        expression.done(SQL_REFERENCE_EXPRESSION);
        return;
      }
      expression.rollbackTo();
      expression = b.mark();
    }
    // An expression longer than a lone name becomes one SQL_EXPRESSION node over bare tokens, with
    // no operand or reference nodes inside. The SQL plug-in instead builds a tree of an
    // expression's parts.
    int depth = 0;
    while (!b.eof() && !(depth == 0 && atEndOfExpression(stopWords))) {
      depth += b.getTokenType() == LPAREN ? 1 : b.getTokenType() == RPAREN ? -1 : 0;
      b.advanceLexer();
    }
    expression.done(SQL_EXPRESSION);
  }

  private boolean atEndOfExpression(Set<String> stopWords) {
    IElementType type = b.getTokenType();
    return type == null || type == COMMA || type == RPAREN || type == SEMICOLON || atAny(stopWords);
  }

  private boolean atEndOfElement() {
    return b.eof() || b.getTokenType() == COMMA || b.getTokenType() == RPAREN;
  }

  private void skipParentheses() {
    int depth = 0;
    do {
      depth += b.getTokenType() == LPAREN ? 1 : b.getTokenType() == RPAREN ? -1 : 0;
      b.advanceLexer();
    }
    while (!b.eof() && depth > 0);
  }

  private boolean isName() {
    return b.getTokenType() == WORD || b.getTokenType() == QUOTED;
  }

  private boolean at(String word) {
    return b.getTokenType() == WORD && word.equalsIgnoreCase(b.getTokenText());
  }

  private boolean atAny(Set<String> words) {
    return b.getTokenType() == WORD && words.contains(b.getTokenText().toUpperCase(Locale.ROOT));
  }

  /** Reads the word as a keyword: the dialect's token for it, or a plain keyword. */
  private void keyword() {
    if (b.getTokenType() == WORD) b.remapCurrentToken(myKeywords.getOrDefault(b.getTokenText().toUpperCase(Locale.ROOT), KEYWORD));
    b.advanceLexer();
  }
}
