package com.intellij.database.console;

import com.intellij.database.script.ScriptModel;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

/**
 * What consoles are read from.
 */
public final class JdbcConsoleProvider {
  private JdbcConsoleProvider() {
  }

  /**
   * A console's editor, its script, and what of it runs when nothing is selected.
   */
  public static final class Info {
    public final Editor editor;
    public final ScriptModel<?> model;
    public final DatabaseSettings.ExecOption execOption;

    public Info(@NotNull Editor editor, @NotNull ScriptModel<?> model, @NotNull DatabaseSettings.ExecOption execOption) {
      this.editor = editor;
      this.model = model;
      this.execOption = execOption;
    }
  }
}
