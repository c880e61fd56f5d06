/*
 * Feeds SQLite DDL, parsed into PSI, through the registered SQLite object builder and checks which
 * model properties it fills in. A shared root, schema and table give built objects their parents,
 * and the root knows one collation, NoCase, that column collations resolve against. The Context
 * flags choose how much is built. The full context keeps source text, a context with the first
 * flag set leaves out the name while still reading WITHOUT ROWID, and one with the second flag set
 * keeps only names.
 */
package com.intellij.database.dialects.sqlite;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.sqlite.model.*;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.properties.SqliteOnConflictAlgorithm;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.database.SqlObjectBuilder;
import com.intellij.sql.psi.SqlColumnDefinition;
import com.intellij.sql.psi.SqlCreateStatement;
import com.intellij.sql.psi.SqlTableKeyDefinition;
import com.intellij.sql.psi.impl.SqlParserDefinition;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SqliteObjectBuilderTest {
  /**
   * The builder is looked up by class among the registered builders, and the tests drive it only
   * through build.
   */
  private static final SqlObjectBuilder BUILDER =
    ExtensionPointName.<SqlObjectBuilder>create("com.intellij.database.sqlObjectBuilder").findExtensionOrFail(SqliteObjectBuilder.class);
  /**
   * FULL sets only the third flag, which keeps source text; with the other two off, everything is
   * built.
   */
  private static final SqlObjectBuilder.Context FULL = new SqlObjectBuilder.Context(false, false, true);

  /**
   * JUnit creates a new instance for each test, so these proxies are fresh in every one.
   */
  private final SqliteRoot myRoot = ModelProxy.create(SqliteRoot.class, ObjectKind.NONE, null);
  private final SqliteSchema mySchema = ModelProxy.create(SqliteSchema.class, ObjectKind.SCHEMA, myRoot.getSchemas());
  private final SqliteTable myTable = ModelProxy.create(SqliteTable.class, ObjectKind.TABLE, mySchema.getTables());

  SqliteObjectBuilderTest() {
    // Attaches the root to a model with an unknown DBMS and gives it the collation NoCase that
    // column builds resolve against.
    ModelProxy.createModel(myRoot, Dbms.UNKNOWN);
    ModelProxy.create(SqliteCollation.class, ObjectKind.NONE, myRoot.getCollations()).setName("NoCase");
  }

  /**
   * Parses the text with the SQLite dialect in the default project and returns the first top-level
   * create statement, or null if there is none.
   */
  private static SqlCreateStatement parse(String sql) {
    PsiFile file = PsiFileFactory.getInstance(ProjectManager.getInstance().getDefaultProject())
      .createFileFromText(SqlParserDefinition.SQLITE, "ddl.sql", null, sql);
    return PsiTreeUtil.getChildOfType(file, SqlCreateStatement.class);
  }

  /**
   * Builds into obj from the PSI source and returns obj itself, so a test can create, build and
   * assert in a single expression.
   */
  private static <T extends BasicModElement> T build(T obj, DasObject source, SqlObjectBuilder.Context context) {
    BUILDER.build(obj, source, context);
    return obj;
  }

  @Test
  void tableWithoutRowIdWithACollatedColumnAndAPrimaryKeyOnConflict() {
    SqlCreateStatement statement = parse("CREATE TABLE items (id INTEGER, name TEXT COLLATE nocase NOT NULL ON CONFLICT REPLACE, " +
                                         "note TEXT COLLATE Binary, PRIMARY KEY (id) ON CONFLICT IGNORE) WITHOUT ROWID");
    // The table takes its name and the WITHOUT ROWID flag from the statement.
    build(myTable, statement, FULL);
    assertEquals("items", myTable.getName());
    assertTrue(myTable.isWithoutRowId());

    List<SqlColumnDefinition> columns = PsiTreeUtil.getChildrenOfTypeAsList(statement, SqlColumnDefinition.class);
    // Column definitions come in source order: 0 is id, 1 is name and 2 is note.
    SqliteTableColumn name = build(ModelProxy.create(SqliteTableColumn.class, ObjectKind.NONE, myTable.getColumns()), columns.get(1), FULL);
    assertEquals("name", name.getName());
    // the collation the root knows, spelled as it does
    assertEquals("NoCase", name.getCollation());
    // ON CONFLICT REPLACE after NOT NULL becomes the column's null-conflict algorithm.
    assertEquals(SqliteOnConflictAlgorithm.REPLACE, name.getOnNullConflict());
    // This column has no AUTOINCREMENT, so it has no sequence identity.
    assertNull(name.getSequenceIdentity());
    // BINARY, the default, is not kept
    assertNull(build(ModelProxy.create(SqliteTableColumn.class, ObjectKind.NONE, myTable.getColumns()), columns.get(2), FULL).getCollation());

    SqliteKey key = ModelProxy.create(SqliteKey.class, ObjectKind.NONE, myTable.getKeys());
    // The table-level PRIMARY KEY clause is the key's source, and its ON CONFLICT IGNORE goes to
    // the key rather than to a column.
    build(key, PsiTreeUtil.getChildOfType(statement, SqlTableKeyDefinition.class), FULL);
    assertTrue(key.isPrimary());
    assertEquals(SqliteOnConflictAlgorithm.IGNORE, key.getOnConflict());

    // an introspector has read the table's basics itself, but its statement still tells the rowid
    SqliteTable introspected = ModelProxy.create(SqliteTable.class, ObjectKind.TABLE, mySchema.getTables());
    // With the first flag on, the name is left unset, yet WITHOUT ROWID is still read from the
    // statement.
    build(introspected, statement, new SqlObjectBuilder.Context(true, false, false));
    assertNull(introspected.getName());
    assertTrue(introspected.isWithoutRowId());
  }

  @Test
  void columnsKeepTheirTypeAndNotNullAndKeysTheirColumns() {
    // pages has no type at all, while isbn and title show types kept as written, size included.
    SqlCreateStatement statement = parse("CREATE TABLE books (isbn TEXT NOT NULL ON CONFLICT FAIL, title VARCHAR(200) NULL, " +
                                         "pages, PRIMARY KEY (isbn, title))");
    List<SqlColumnDefinition> columns = PsiTreeUtil.getChildrenOfTypeAsList(statement, SqlColumnDefinition.class);
    // column() makes a fresh column under myTable on each call.
    SqliteTableColumn isbn = build(column(), columns.get(0), FULL);
    // Types are compared through their string form, which keeps the spelling and the size, as
    // VARCHAR(200) shows below.
    assertEquals("TEXT", String.valueOf(isbn.getDataType()));
    assertTrue(isbn.isNotNull());
    assertEquals(SqliteOnConflictAlgorithm.FAIL, isbn.getOnNullConflict());
    SqliteTableColumn title = build(column(), columns.get(1), FULL);
    assertEquals("VARCHAR(200)", String.valueOf(title.getDataType()));
    // An explicit NULL constraint leaves the column nullable.
    assertFalse(title.isNotNull());
    // SQLite takes a column without a type
    assertNull(build(column(), columns.get(2), FULL).getDataType());

    SqliteKey key = build(ModelProxy.create(SqliteKey.class, ObjectKind.NONE, myTable.getKeys()),
                          PsiTreeUtil.getChildOfType(statement, SqlTableKeyDefinition.class), FULL);
    // Key columns keep the order in which the key clause lists them.
    assertEquals(List.of("isbn", "title"), key.getColNames());
    assertTrue(key.isPrimary());
  }

  @Test
  void autoincrementMarksTheColumnOrTheSingleKeyColumnAsIdentity() {
    // A column-level PRIMARY KEY AUTOINCREMENT marks id as the identity, and n stays plain.
    SqlCreateStatement statement = parse("CREATE TABLE a (id INTEGER PRIMARY KEY AUTOINCREMENT, n INTEGER)");
    List<SqlColumnDefinition> columns = PsiTreeUtil.getChildrenOfTypeAsList(statement, SqlColumnDefinition.class);
    assertEquals(SequenceIdentity.UNKNOWN, build(column(), columns.get(0), FULL).getSequenceIdentity());
    assertNull(build(column(), columns.get(1), FULL).getSequenceIdentity());

    // Here AUTOINCREMENT sits in the table key, and the column is spelled ID while the key says
    // id, so the match ignores case.
    statement = parse("CREATE TABLE b (ID INTEGER, n INTEGER, PRIMARY KEY (id AUTOINCREMENT))");
    columns = PsiTreeUtil.getChildrenOfTypeAsList(statement, SqlColumnDefinition.class);
    assertEquals(SequenceIdentity.UNKNOWN, build(column(), columns.get(0), FULL).getSequenceIdentity());
    assertNull(build(column(), columns.get(1), FULL).getSequenceIdentity());

    // a key of two columns makes neither an identity
    statement = parse("CREATE TABLE c (id INTEGER, n INTEGER, PRIMARY KEY (id AUTOINCREMENT, n))");
    // getChildOfType takes the first column, id.
    assertNull(build(column(), PsiTreeUtil.getChildOfType(statement, SqlColumnDefinition.class), FULL).getSequenceIdentity());
  }

  /**
   * Creates a new column proxy under myTable for tests that build columns one at a time.
   */
  private SqliteTableColumn column() {
    return ModelProxy.create(SqliteTableColumn.class, ObjectKind.NONE, myTable.getColumns());
  }

  @Test
  void virtualTableModuleAndArguments() {
    SqliteVirtualTable table = ModelProxy.create(SqliteVirtualTable.class, ObjectKind.TABLE, null);
    // IF NOT EXISTS is skipped, the module is fts5, and the arguments are kept as text, one per
    // comma-separated item, the tokenize option included.
    build(table, parse("CREATE VIRTUAL TABLE IF NOT EXISTS docs USING fts5(title, body, tokenize = 'porter')"), FULL);
    assertEquals("docs", table.getName());
    assertEquals("fts5", table.getModule());
    assertEquals(List.of("title", "body", "tokenize = 'porter'"), table.getArguments_2());

    // Rebuilding the same object with no argument list resets the arguments to empty instead of
    // keeping the previous three.
    build(table, parse("CREATE VIRTUAL TABLE plain USING custom"), FULL);
    assertEquals("custom", table.getModule());
    assertEquals(List.of(), table.getArguments_2());
  }

  @Test
  void triggerTurnEventsColumnsConditionAndSource() {
    // The body's CASE ... END belongs to the statement, and the kept source runs to the final END.
    String sql = "CREATE TRIGGER audit AFTER UPDATE OF name, id ON items WHEN new.id > 0 BEGIN SELECT CASE WHEN 1 THEN 2 END; END";
    SqliteTrigger trigger = build(ModelProxy.create(SqliteTrigger.class, ObjectKind.NONE, myTable.getTriggers()), parse(sql), FULL);
    assertEquals("audit", trigger.getName());
    // AFTER with no FOR EACH clause gives the row-level AFTER turn.
    assertEquals(TrigTurn.AFTER_ROW, trigger.getTurn());
    assertEquals(Set.of(TrigEvent.UPDATE), trigger.getEvents());
    // UPDATE OF lists the columns in the order written.
    assertEquals(List.of("name", "id"), trigger.getColNames());
    // The WHEN condition is kept as text without the keyword.
    assertEquals("new.id > 0", trigger.getCondition());
    assertEquals(sql, trigger.getSourceText().getText().toString());

    // no time given: before; INSTEAD OF; no source kept unless asked for
    trigger = build(ModelProxy.create(SqliteTrigger.class, ObjectKind.NONE, myTable.getTriggers()),
                    parse("CREATE TRIGGER t2 DELETE ON items BEGIN SELECT 1; END"), new SqlObjectBuilder.Context(false, false, false));
    assertEquals(TrigTurn.BEFORE_ROW, trigger.getTurn());
    assertEquals(Set.of(TrigEvent.DELETE), trigger.getEvents());
    // With no OF list the column list is empty, and with no WHEN the condition is null.
    assertEquals(List.of(), trigger.getColNames());
    assertNull(trigger.getCondition());
    assertNull(trigger.getSourceText());
    trigger = build(ModelProxy.create(SqliteTrigger.class, ObjectKind.NONE, myTable.getTriggers()),
                    parse("CREATE TRIGGER t3 INSTEAD OF INSERT ON items BEGIN SELECT 1; END"), FULL);
    assertEquals(TrigTurn.INSTEAD_OF, trigger.getTurn());
    assertEquals(Set.of(TrigEvent.INSERT), trigger.getEvents());
  }

  @Test
  void indexColumnsInTheTablesSpellingDescendingOnesAndCondition() {
    // A column spelled Name in the table lets the index show it in that spelling.
    ModelProxy.create(SqliteTableColumn.class, ObjectKind.NONE, myTable.getColumns()).setName("Name");
    SqlCreateStatement statement = parse("CREATE UNIQUE INDEX ix ON items (name COLLATE nocase DESC, id ASC, lower(note)) WHERE id > 10");
    SqliteIndex index = build(ModelProxy.create(SqliteIndex.class, ObjectKind.NONE, myTable.getIndices()), statement, FULL);
    assertEquals("ix", index.getName());
    // Index columns take the table's spelling where a column matches, id stays as written because
    // the table has no such column, and an expression is kept as its text.
    assertEquals(List.of("Name", "id", "lower(note)"), index.getColNames());
    // Only DESC columns go into the reverse set, and COLLATE leaves the name unchanged.
    assertEquals(Set.of("Name"), index.getReverseColNames());
    // The WHERE clause becomes the index's condition text.
    assertEquals("id > 10", index.getCondition());

    // a stub builder keeps the name alone
    index = build(ModelProxy.create(SqliteIndex.class, ObjectKind.NONE, myTable.getIndices()), statement, new SqlObjectBuilder.Context(false, true, false));
    assertEquals("ix", index.getName());
    assertEquals(List.of(), index.getColNames());
    assertNull(index.getCondition());
  }
}
