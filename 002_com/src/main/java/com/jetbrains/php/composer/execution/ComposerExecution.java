package com.jetbrains.php.composer.execution;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * A way to run Composer, kept in the project's Composer settings.
 */
public abstract class ComposerExecution {
  /**
   * Whether Composer can be run so; when it can't and the check isn't silent, the reason is logged.
   */
  public abstract boolean isWellConfigured(@NotNull Project project, boolean silent);

  /**
   * The command line that runs Composer with the arguments.
   */
  @NotNull
  public abstract GeneralCommandLine createCommandLine(@NotNull List<String> arguments);

  /**
   * The settings element that the execution's provider loads it from.
   */
  @NotNull
  public abstract Element toElement();
}
