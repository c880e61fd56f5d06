package com.jetbrains.php.composer.execution;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jdom.Element;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One way to run Composer: its name, settings form, and the execution read back from the settings.
 */
public interface ComposerExecutionProvider {
  ExtensionPointName<ComposerExecutionProvider> EP_NAME = ExtensionPointName.create("com.jetbrains.php.composerExecutionProvider");

  @Nls
  @NotNull
  String getPresentableName();

  @NotNull
  Form createForm(@NotNull Project project, @NotNull Disposable disposable);

  /**
   * The execution that the element describes, or null when it isn't one of this provider's.
   */
  @Nullable
  ComposerExecution loadExecution(@NotNull Element element);

  /**
   * The settings of one execution.
   */
  interface Form {
    @NotNull
    JComponent getComponent();

    @NotNull
    ComposerExecution getExecution();
  }
}
