/*
 * Menu action that opens the dump dialog for whatever DumpAction resolves from the event. update
 * first enables it only when a source and a project exist, then sets text and icon by source kind.
 * A grid in the context keeps it visible, enabled only when the grid is ready and non-empty. A
 * console source shows only when its selection has statements, with the query count in the text.
 * Table selections get text chosen by a size of 1 or 2. actionPerformed resolves the source again
 * and hands it, with the context component, to DumpDataDialog.
 */
package com.intellij.database.run.actions;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.DatabaseDataKeys;
import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.view.ui.DumpDataDialog;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Being DumbAware keeps the action usable while indexing is in progress.
 */
public class ShowDumpDialogAction extends DumbAwareAction implements GridAction {
  @Override
  public void update(@NotNull AnActionEvent e) {
    DumpAction.DumpSource source = DumpAction.getDumpSource(e);
    e.getPresentation().setEnabledAndVisible(source != null && e.getProject() != null);

    DataGrid grid = e.getData(DatabaseDataKeys.DATA_GRID_KEY);
    // This branch overrides the earlier enablement: a grid that is loading or empty stays visible
    // but disabled, even though getDumpSource returned null for it.
    if (grid != null) {
      e.getPresentation().setVisible(true);
      e.getPresentation().setEnabled(grid.isReady() && !grid.isEmpty());
      e.getPresentation().setText(DatabaseBundle.message("action.Console.TableResult.ShowDumpDialogAction.text"));
      return;
    }

    // The presentation was already hidden above in this case, so nothing more is set.
    if (source == null || e.getProject() == null) {
      return;
    }

    if (source instanceof DumpAction.ConsoleSource) {
      updateConsolePresentation((DumpAction.ConsoleSource)source, e);
    }
    else {
      updatePresentation(source, e);
    }
  }

  private static void updateConsolePresentation(@NotNull DumpAction.ConsoleSource source, @NotNull AnActionEvent e) {
    List<String> queries = DumpAction.getQueries(source);
    // A console whose selection produces no statements hides the action entirely.
    e.getPresentation().setEnabledAndVisible(!queries.isEmpty());
    if (queries.isEmpty()) {
      return;
    }

    e.getPresentation().setText(DatabaseBundle.message("action.Console.TableResult.ShowDumpDialogAction.ConsoleText", queries.size()));
    e.getPresentation().setIcon(AllIcons.Actions.Execute);
  }

  private void updatePresentation(@NotNull DumpAction.DumpSource target, @NotNull AnActionEvent e) {
    // getSize gives only 1 or 2, letting the message choose between a singular and a plural form
    // without an exact table count.
    e.getPresentation().setText(DatabaseBundle.message("action.Console.TableResult.ShowDumpDialogAction.DatabaseViewText",
                                                       DumpAction.getSize(target)), true);
    // Uses the template icon, whereas console sources get the Execute icon.
    e.getPresentation().setIcon(getTemplatePresentation().getIcon());
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    // The source is resolved again at click time rather than reused from update, so the dialog
    // reflects the current context.
    DumpAction.DumpSource source = DumpAction.getDumpSource(e);
    if (project != null && source != null) {
      Component component = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
      new DumpDataDialog(project, source, component).show();
    }
  }
}
