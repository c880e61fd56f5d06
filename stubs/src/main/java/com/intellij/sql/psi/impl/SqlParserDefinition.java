// Stand-in for the SQL plug-in's parser definition: SQL text read by the stand-in lexer and parser, its nodes made PSI of the SQL plug-in's interfaces; SQLITE reads SQLite's keywords as SQLite's tokens.
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiFileImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.sqlite.SqliteTypes;

import java.util.Map;
import java.util.function.Function;

import static com.intellij.sql.psi.SqlCompositeElementTypes.*;
import static java.util.Map.entry;

public final class SqlParserDefinition implements ParserDefinition {
  public static final SqlParserDefinition SQLITE = new SqlParserDefinition(Map.of(
    "AFTER", SqliteTypes.SQLITE_AFTER, "ASC", SqliteTypes.SQLITE_ASC, "BEFORE", SqliteTypes.SQLITE_BEFORE,
    "DELETE", SqliteTypes.SQLITE_DELETE, "DESC", SqliteTypes.SQLITE_DESC, "INSERT", SqliteTypes.SQLITE_INSERT,
    "INSTEAD", SqliteTypes.SQLITE_INSTEAD, "UPDATE", SqliteTypes.SQLITE_UPDATE));
  public static final SqlParserDefinition GENERIC = new SqlParserDefinition(Map.of());
  private static final IElementType FILE = new IElementType("SQL_FILE");
  private static final Map<IElementType, Function<ASTNode, PsiElement>> ELEMENTS = Map.ofEntries(
    entry(SQL_CREATE_TABLE_STATEMENT, SqlElements.CreateTable::new), entry(SQL_CREATE_INDEX_STATEMENT, SqlElements.CreateIndex::new),
    entry(SQL_CREATE_VIRTUAL_TABLE_STATEMENT, node -> new SqlElements.CreateStatement(node, ObjectKind.TABLE)),
    entry(SQL_CREATE_TRIGGER_STATEMENT, SqlElements.CreateTrigger::new), entry(SQL_CREATE_VIEW_STATEMENT, SqlElements.CreateView::new),
    entry(SQL_CREATE_PROCEDURE_STATEMENT, SqlElements.CreateProcedure::new), entry(SQL_IDENTIFIER, SqlElements.Identifier::new),
    entry(SQL_REFERENCE_EXPRESSION, SqlElements.Reference::new), entry(SQL_EXPRESSION, SqlElements.Expression::new),
    entry(SQL_REFERENCE_LIST, SqlElements.ReferenceList::new), entry(SQL_TABLE_COLUMNS_LIST, SqlElements.TableColumnsList::new),
    entry(SQL_COLUMN_DEFINITION, SqlElements.ColumnDefinition::new), entry(SQL_CONSTRAINT_DEFINITION, SqlElements.ConstraintDefinition::new),
    entry(SQL_COLLATE_CONSTRAINT_DEFINITION, SqlElements.ConstraintDefinition::new),
    entry(SQL_NULLABLE_CONSTRAINT_DEFINITION, SqlElements.ConstraintDefinition::new),
    entry(SQL_TABLE_KEY_DEFINITION, SqlElements.TableKeyDefinition::new), entry(SQL_WHEN_CLAUSE, SqlElements.WhenClause::new),
    entry(SQL_WHERE_CLAUSE, SqlElements.WhereClause::new), entry(SQL_CLAUSE, SqlElements.Clause::new),
    entry(SQL_COLUMN_GENERATED_AS_IDENTITY_CLAUSE, SqlElements.Clause::new), entry(SqliteTypes.SQLITE_CONFLICT_CLAUSE, SqlElements.Clause::new),
    entry(SqliteTypes.SQLITE_WITHOUT_ROWID_CLAUSE, SqlElements.Clause::new));
  private final Map<String, IElementType> myKeywords;

  private SqlParserDefinition(Map<String, IElementType> keywords) {
    myKeywords = keywords;
  }

  @Override
  public Lexer createLexer(Project project) {
    return new SqlLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return new SqlParser(myKeywords);
  }

  @Override
  public IElementType getFileNodeType() {
    return FILE;
  }

  /** The node's PSI by its type; statements other than the DDL ones, and the types of columns, are plain elements. */
  @Override
  public PsiElement createElement(ASTNode node) {
    return ELEMENTS.getOrDefault(node.getElementType(), SqlElements.Element::new).apply(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    // Files are a plain PsiFileImpl of the FILE type, unlike the SQL plug-in, whose SQL files are
    // of its own file class.
    return new PsiFileImpl(FILE, viewProvider);
  }

  @Override
  public TokenSet getCommentTokens() {
    return TokenSet.create(SqlLexer.COMMENT);
  }
}
