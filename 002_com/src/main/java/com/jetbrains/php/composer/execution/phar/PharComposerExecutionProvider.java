/*
 * Plugs the composer.phar way of running Composer into the execution-provider mechanism. It
 * supplies a fixed display name and a settings form built for the project. It also rebuilds a
 * saved execution from an XML element through PharComposerExecution.load, which may return null.
 */
package com.jetbrains.php.composer.execution.phar;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.composer.execution.ComposerExecution;
import com.jetbrains.php.composer.execution.ComposerExecutionProvider;

import org.jdom.Element;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PharComposerExecutionProvider implements ComposerExecutionProvider {

  @Override
  @Nls
  @NotNull
  public String getPresentableName() {
    // The display name is a fixed, non-localized string that matches the archive's file name.
    return "composer.phar";
  }

  @Override
  @NotNull
  public Form createForm(@NotNull Project project, @NotNull Disposable disposable) {
    return new ComposerPharForm(project);
  }

  @Override
  @Nullable
  public ComposerExecution loadExecution(@NotNull Element element) {
    return PharComposerExecution.load(element);
  }
}
