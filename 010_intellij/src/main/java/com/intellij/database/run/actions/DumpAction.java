/*
 * Turns an action event into a dump source and runs an export from it. The source is one of three
 * kinds: a ready, non-empty data grid, the selected statements of a JDBC console, or the tables
 * under a database-view selection. It then builds the matching DumpHandler and calls performDump.
 * The lookup order is fixed: a grid in the context wins over a console, and a console wins over
 * the view selection. Subclasses only choose where the output goes by supplying an
 * ExtractionHelper, while the ExtractionConfig is set at construction. The static helpers are also
 * used by the dialog action to decide its presentation before any dump runs.
 */
package com.intellij.database.run.actions;

import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.Dbms;
import com.intellij.database.actions.QueryActionBase;
import com.intellij.database.console.JdbcConsole;
import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.DataGridUtil;
import com.intellij.database.dump.DumpHandler;
import com.intellij.database.dump.ExtractionHelper;
import com.intellij.database.extractors.ExtractionConfig;
import com.intellij.database.model.DasSchemaChild;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.database.script.ScriptModel;
import com.intellij.database.script.ScriptModelUtil;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.view.DatabaseStructure;
import com.intellij.database.view.DatabaseView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DumpAction {
  private final @NotNull ExtractionConfig myConfig;

  public DumpAction(@NotNull ExtractionConfig config) {
    myConfig = config;
  }

  /**
   * Returns silently when there is no project or no source could be resolved, so the event path
   * never reaches a handler with nulls.
   */
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    DumpSource source = getDumpSource(e);
    if (project != null && source != null) {
      actionPerformed(project, source);
    }
  }

  public void actionPerformed(@NotNull Project project, @NotNull DumpSource source) {
    // createHelper is called on every run, so each dump gets its own helper from the subclass.
    DumpHandler<?> handler = createHandler(project, source, createHelper(), myConfig);
    // Null only comes from the console path, when the console vetoes execution or the selection
    // has no statements.
    if (handler == null) {
      return;
    }

    handler.performDump(project);
  }

  public static @Nullable DumpHandler<?> createHandler(@NotNull Project project,
                                                       @NotNull DumpSource source,
                                                       ExtractionHelper manager,
                                                       @NotNull ExtractionConfig config) {
    // Only the three nested source kinds are handled; any DumpSource that is neither console nor
    // grid is cast to DbTablesSource.
    return source instanceof ConsoleSource
           ? createConsoleHandler((ConsoleSource)source, manager, config)
           : source instanceof DataGridSource
             ? new DumpHandler.GridHandler(project, ((DataGridSource)source).getGrid(), manager, config)
             : new DumpHandler.DatabaseViewHandler(project, ((DbTablesSource)source).getTables(), manager, config);
  }

  private static @Nullable DumpHandler<?> createConsoleHandler(@NotNull ConsoleSource source,
                                                               @NotNull ExtractionHelper manager,
                                                               @NotNull ExtractionConfig config) {
    // Pending editor changes are written out before the console's pre-execution check and before
    // the statement texts are read.
    FileDocumentManager.getInstance().saveAllDocuments();
    // The console may refuse to run, and then no handler is created and nothing is dumped.
    if (!source.console.beforeExecuteQueries(source.model)) {
      return null;
    }
    List<String> queries = getQueries(source);
    Project project = source.console.getProject();
    return queries.isEmpty()
           ? null
           : new DumpHandler.ConsoleHandler(project, JBIterable.from(queries), source.console, manager, config);
  }

  public static @NotNull List<String> getQueries(@NotNull ConsoleSource source) {
    // Yields one string per statement in the model's order, each rendered with the console's
    // parameter storage; an empty model gives an empty list.
    return source.model.statements().transform(o -> o.text(source.console.getPStorage(), Conditions.alwaysFalse())).toList();
  }

  public static @Nullable DumpSource getDumpSource(@NotNull AnActionEvent e) {
    DataGrid dataGrid = e.getData(DatabaseDataKeys.DATA_GRID_KEY);

    // Once a grid is present the console and view are never consulted, so a grid that is loading
    // or empty yields null even if a console is also available.
    if (dataGrid != null) {
      return dataGrid.isReady() && !dataGrid.isEmpty() ? new DataGridSource(dataGrid) : null;
    }

    JdbcConsole console = JdbcConsole.findConsole(e);
    JdbcConsoleProvider.Info info = QueryActionBase.getInfoClassic(e, DatabaseSettings.getDefaultExecOption());
    // Both the console and the execution info are needed; the info is resolved with the default
    // execution option from settings.
    if (console != null && info != null) {
      return new ConsoleSource(console, getAdjustedScriptModel(info));
    }

    // The predicate lets family-group nodes take part only when their children are data tables.
    JBIterable<DbElement> elements = DatabaseView.getSelectedElements(
      e.getDataContext(), group -> group instanceof DatabaseStructure.FamilyGroup &&
                                   DbImplUtil.isDataTable(((DatabaseStructure.FamilyGroup)group).getChildrenKind()));
    JBIterable<DbTable> tables = getTables(elements);
    // A selection that yields no tables counts as no source, which keeps the table list non-empty
    // for getDbms.
    return tables.isEmpty() ? null : new DbTablesSource(tables);
  }

  private static @NotNull ScriptModel<?> getAdjustedScriptModel(@NotNull JdbcConsoleProvider.Info info) {
    // The console selection is first derived from the editor and execution option, then adjusted
    // to the script model, and the model is cut down to that range, so only those statements are
    // dumped.
    TextRange range = ScriptModelUtil.getSelectionForConsole(info.editor, info.execOption);
    range = ScriptModelUtil.adjustSelectionRange(info.model, info.editor.getDocument(), range, info.execOption);
    return info.model.subModel(range);
  }

  private static @NotNull JBIterable<DbTable> getTables(@NotNull JBIterable<DbElement> elements) {
    // Collecting into a set means canConnectTo is checked once per distinct data source rather
    // than once per element.
    Set<DbDataSource> sources = elements.map(o -> o.getDataSource()).toSet();
    List<DbDataSource> canConnectSources = ContainerUtil.filter(sources, o -> DbImplUtil.canConnectTo(o));
    // Elements on unreachable data sources are dropped; each remaining element is walked from
    // itself as root through visible objects, expanding only nodes that are not schema children,
    // and only DbTable nodes are kept, so selecting a table gives itself and selecting a schema
    // gives its tables.
    return elements.filter(o -> canConnectSources.contains(o.getDataSource()))
      .flatten(o -> DbImplUtil.traverseVisibleObjects(o.getDataSource()).withRoot(o).expand(Conditions.not(DasUtil.byClass(DasSchemaChild.class)))
                 .filter(DbTable.class));
  }

  /**
   * Null or an unrecognised source gives UNKNOWN; for tables the first table decides, which needs
   * a non-empty list.
   */
  public static @NotNull Dbms getDbms(@Nullable DumpSource object) {
    if (object instanceof ConsoleSource) {
      return DbImplUtil.getDbms(((ConsoleSource)object).console);
    }

    if (object instanceof DbTablesSource) {
      return DbImplUtil.getDbms(((DbTablesSource)object).getTables().first());
    }

    if (object instanceof DataGridSource) {
      return DataGridUtil.getDbms(((DataGridSource)object).myGrid);
    }

    return Dbms.UNKNOWN;
  }

  // 1 for a single item, 2 for several
  public static int getSize(@Nullable DumpSource object) {
    // Skipping one and testing for emptiness avoids counting the whole sequence: three statements
    // leave two after the skip, so the result is 2, while one statement leaves none and gives 1.
    if (object instanceof ConsoleSource) {
      return ((ConsoleSource)object).model.statements().skip(1).isEmpty() ? 1 : 2;
    }

    if (object instanceof DbTablesSource) {
      return ((DbTablesSource)object).getTables().skip(1).isEmpty() ? 1 : 2;
    }

    // Grids and null always count as a single item.
    return 1;
  }

  public abstract @NotNull ExtractionHelper createHelper();

  public static class ToFile extends DumpAction {
    private final @NotNull File myFile;

    public ToFile(@NotNull ExtractionConfig config, @NotNull File file) {
      super(config);
      myFile = file;
    }

    @Override
    public @NotNull ExtractionHelper createHelper() {
      return new ExtractionHelper.FileExtractionHelper(myFile);
    }
  }

  public static class ToClipboard extends DumpAction {
    public ToClipboard(@NotNull ExtractionConfig config) {
      super(config);
    }

    @Override
    public @NotNull ExtractionHelper createHelper() {
      return new ExtractionHelper.ClipboardExtractionHelper();
    }
  }

  public static class DataGridSource implements DumpSource {
    private final DataGrid myGrid;

    public DataGridSource(DataGrid grid) {
      myGrid = grid;
    }

    public @NotNull DataGrid getGrid() {
      return myGrid;
    }
  }

  public static class ConsoleSource implements DumpSource {
    /**
     * Package-visible so the static helpers in the enclosing class read the console and model
     * directly.
     */
    final JdbcConsole console;
    final ScriptModel<?> model;

    public ConsoleSource(@NotNull JdbcConsole console, @NotNull ScriptModel<?> model) {
      this.console = console;
      this.model = model;
    }
  }

  public static class DbTablesSource implements DumpSource {
    private final JBIterable<DbTable> myTables;

    public DbTablesSource(JBIterable<DbTable> tables) {
      myTables = tables;
    }

    public @NotNull JBIterable<DbTable> getTables() {
      return myTables;
    }
  }

  /**
   * Marker type with no methods; every consumer tells the kinds apart with instanceof.
   */
  public interface DumpSource {
  }
}
