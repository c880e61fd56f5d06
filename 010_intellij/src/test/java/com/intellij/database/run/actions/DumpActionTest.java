/*
 * Tests the action that dumps table data as SQL INSERT statements: its text and visibility for
 * tables, table folders and console queries, the dialog that writes a file, and the clipboard
 * variant. An in-memory Derby database with two tables is created once and wrapped in a
 * DbDataSource, and the tables of its first schema are collected. Events come from a map of data
 * ids, with the project always answered. INSERTS is the expected dump of both tables, shared by
 * the file and clipboard tests.
 */
package com.intellij.database.run.actions;

import com.intellij.database.Dbms;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.extractors.ExtractionConfig;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.view.DatabaseStructure;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class DumpActionTest {
  private static final Project PROJECT = ProjectManager.getInstance().getDefaultProject();
  /**
   * APP is the schema Derby uses for a connection without a user. The quote in it's is doubled,
   * the null price becomes NULL and the blob becomes BLOB(x'0AFF'). The closing delimiter on its
   * own line gives a final newline.
   */
  private static final String INSERTS = """
    INSERT INTO APP.ITEMS (ID, NAME) VALUES (1, 'nut');
    INSERT INTO APP.ITEMS (ID, NAME) VALUES (2, 'it''s');
    INSERT INTO APP.PARTS (CODE, PRICE, DATA) VALUES ('p1', NULL, BLOB(x'0AFF'));
    """;
  private static DbDataSource ourDataSource;
  private static List<DbElement> ourTables;

  /**
   * Not static, so each test gets a fresh directory.
   */
  @TempDir
  Path myDirectory;

  @BeforeAll
  static void createTables() throws Exception {
    // Set before the first connection, since Derby reads it when it boots.
    System.setProperty("derby.stream.error.file", "target/derby.log");
    // The memory database lives as long as the JVM; create=true makes it on first use.
    String url = "jdbc:derby:memory:dumpActionTest;create=true";
    try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
      statement.execute("create table ITEMS (ID int, NAME varchar(10))");
      statement.execute("insert into ITEMS values (1, 'nut'), (2, 'it''s')");
      statement.execute("create table PARTS (CODE varchar(10), PRICE decimal(5, 2), DATA blob)");
      statement.execute("insert into PARTS values ('p1', null, cast(x'0aff' as blob))");
    }
    LocalDataSource dataSource = new LocalDataSource();
    dataSource.setName("local Derby");
    dataSource.setDbms(Dbms.DERBY);
    dataSource.setUrl(url);
    ourDataSource = new DbDataSource(PROJECT, dataSource);
    ourTables = ourDataSource.getDasChildren(ObjectKind.SCHEMA).first().getDasChildren(ObjectKind.TABLE).filter(DbElement.class).toList();
  }

  @AfterEach
  void noUser() {
    DialogWrapper.setUser(null);
  }

  private static AnActionEvent event(Map<String, Object> data) {
    // The project id always gives PROJECT; any other id is looked up in the map, and unknown ids
    // give null.
    return AnActionEvent.createFromDataContext("test", new Presentation(), dataId -> dataId.equals(CommonDataKeys.PROJECT.getName()) ? PROJECT : data.get(dataId));
  }

  private static AnActionEvent selection(Object... items) {
    // An empty call passes an empty array, the case where the action hides.
    return event(Map.of(PlatformDataKeys.SELECTED_ITEMS.getName(), items));
  }

  @Test
  void updateTellsHowManyTablesOrQueriesAreDumpedAndHidesWithoutAny() {
    AnAction action = ActionManager.getInstance().getAction("Console.TableResult.ShowDumpDialogAction");
    // Two tables give the plural "Tables", one gives "Table".
    AnActionEvent e = selection(ourTables.toArray());
    action.update(e);
    assertTrue(e.getPresentation().isEnabledAndVisible());
    assertEquals("Dump Data of Tables...", e.getPresentation().getText());
    e = selection(ourTables.get(0));
    action.update(e);
    assertEquals("Dump Data of Table...", e.getPresentation().getText());
    // a folder of tables counts as its tables; one of other objects as nothing
    DbElement schema = ourDataSource.getDasChildren(ObjectKind.SCHEMA).first();
    // A folder of the schema's tables counts as those tables.
    e = selection(new DatabaseStructure.FamilyGroup(schema, ObjectKind.TABLE));
    action.update(e);
    assertEquals("Dump Data of Tables...", e.getPresentation().getText());
    e = selection(new DatabaseStructure.FamilyGroup(schema, ObjectKind.ROUTINE));
    action.update(e);
    assertFalse(e.getPresentation().isEnabledAndVisible());
    e = selection();
    action.update(e);
    assertFalse(e.getPresentation().isEnabledAndVisible());

    Editor editor = console("select * from ITEMS;\nselect * from PARTS;\n");
    // Selecting the whole text covers both statements, so two queries are counted and the icon
    // switches to Execute.
    editor.getSelectionModel().setSelection(0, editor.getDocument().getTextLength());
    e = event(Map.of(CommonDataKeys.EDITOR.getName(), editor));
    action.update(e);
    assertTrue(e.getPresentation().isEnabledAndVisible());
    assertEquals("Dump Data of 2 Queries...", e.getPresentation().getText());
    assertSame(AllIcons.Actions.Execute, e.getPresentation().getIcon());
    // nothing selected: the statement at the caret
    editor.getSelectionModel().setSelection(0, 0);
    // Offset 3 lies in "select * from ITEMS;", so only that statement counts.
    editor.getCaretModel().moveToOffset(3);
    action.update(e);
    assertEquals("Dump Data of 1 Query...", e.getPresentation().getText());
  }

  private static Editor console(String text) {
    // The console isn't kept: JdbcConsole.findConsole finds it again through the event's editor.
    Editor editor = EditorFactory.getInstance().createEditor(new Document(text), PROJECT);
    new JdbcConsole(PROJECT, ourDataSource, editor);
    return editor;
  }

  @Test
  void theDialogDumpsTheSelectedTablesToTheFileNamed() throws Exception {
    Path file = myDirectory.resolve("dump.sql");
    DialogWrapper.setUser(content -> {
      // The first text field found depth first receives the target path, and true accepts the
      // dialog.
      findField(content).setText(file.toString());
      return true;
    });
    ActionManager.getInstance().getAction("Console.TableResult.ShowDumpDialogAction").actionPerformed(selection(ourTables.toArray()));
    assertEquals(INSERTS, Files.readString(file));
  }

  private static JBTextField findField(Container container) {
    for (var child : container.getComponents()) {
      if (child instanceof JBTextField field) return field;
      // Searches depth first and returns the first JBTextField, or null when none exists.
      JBTextField field = child instanceof Container inner ? findField(inner) : null;
      if (field != null) return field;
    }
    return null;
  }

  @Test
  void toClipboardPutsTheRowsOfTablesOrOfAConsolesQueriesThere() {
    // A default ExtractionConfig gives the same INSERT text as the dialog's file.
    new DumpAction.ToClipboard(new ExtractionConfig()).actionPerformed(selection(ourTables.toArray()));
    assertEquals(INSERTS, CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor));

    Editor editor = console("select NAME from ITEMS where ID = ${id}");
    AnActionEvent e = event(Map.of(CommonDataKeys.EDITOR.getName(), editor));
    // a parameter without a value: the console runs nothing
    new DumpAction.ToClipboard(new ExtractionConfig()).actionPerformed(e);
    assertEquals(INSERTS, CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor));
    // The console's parameter storage gives ${id} the value 2.
    JdbcConsole.findConsole(e).getPStorage().put("id", "2");
    new DumpAction.ToClipboard(new ExtractionConfig()).actionPerformed(e);
    // Only the selected NAME column is written, for the single row with ID 2.
    assertEquals("INSERT INTO APP.ITEMS (NAME) VALUES ('it''s');\n", CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor));
  }
}
