package com.intellij.database.settings;

import org.jetbrains.annotations.NotNull;

/**
 * The database tool's settings.
 */
public final class DatabaseSettings {
  private DatabaseSettings() {
  }

  /**
   * What a console runs when nothing is selected.
   */
  public enum ExecOption {
    /**
     * The statement at the caret.
     */
    STATEMENT
  }

  public static @NotNull ExecOption getDefaultExecOption() {
    return ExecOption.STATEMENT;
  }
}
