package com.intellij.database.console;

import com.intellij.database.dataSource.connection.ConnectionRequestor;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.script.ScriptModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A console over a data source: the editor its queries are written in, and the values given to their parameters.
 */
public class JdbcConsole implements ConnectionRequestor {
  private static final Map<Editor, JdbcConsole> ourConsoles = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;
  private final DbDataSource myDataSource;
  private final Map<String, String> myParameters = new ConcurrentHashMap<>();

  public JdbcConsole(@NotNull Project project, @NotNull DbDataSource dataSource, @NotNull Editor editor) {
    myProject = project;
    myDataSource = dataSource;
    ourConsoles.put(editor, this);
  }

  /**
   * The console of the editor that the action is invoked in, if it is one's.
   */
  public static @Nullable JdbcConsole findConsole(@NotNull AnActionEvent e) {
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    return editor == null ? null : ourConsoles.get(editor);
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull DbDataSource getDataSource() {
    return myDataSource;
  }

  /**
   * The values of the queries' parameters, by name.
   */
  public @NotNull Map<String, String> getPStorage() {
    return myParameters;
  }

  /**
   * Whether the model's queries may run: not while one of them has a parameter without a value.
   */
  public boolean beforeExecuteQueries(@NotNull ScriptModel<?> model) {
    return model.statements().filter(o -> ScriptModel.PARAMETER.matcher(o.text(myParameters, Conditions.alwaysFalse())).find()).isEmpty();
  }
}
