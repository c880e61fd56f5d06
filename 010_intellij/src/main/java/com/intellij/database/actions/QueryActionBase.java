package com.intellij.database.actions;

import com.intellij.database.console.JdbcConsoleProvider;
import com.intellij.database.script.ScriptModel;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the actions that run queries read them from.
 */
public final class QueryActionBase {
  private QueryActionBase() {
  }

  /**
   * The script of the editor that the action is invoked in, or null without one.
   */
  public static @Nullable JdbcConsoleProvider.Info getInfoClassic(@NotNull AnActionEvent e, @NotNull DatabaseSettings.ExecOption execOption) {
    Editor editor = e.getData(CommonDataKeys.EDITOR);
    return editor == null ? null : new JdbcConsoleProvider.Info(editor, ScriptModel.of(editor.getDocument()), execOption);
  }
}
