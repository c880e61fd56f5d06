package com.jetbrains.php.config;

import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP settings of a project kept in its workspace: the name of the interpreter it runs PHP with.
 */
@State(name = "PhpWorkspaceProjectConfiguration", storages = @Storage("$WORKSPACE_FILE$"))
public class PhpProjectWorkspaceConfiguration {
  private String myInterpreterName;

  public static PhpProjectWorkspaceConfiguration getInstance(@NotNull Project project) {
    return project.getService(PhpProjectWorkspaceConfiguration.class);
  }

  @Nullable
  public String getInterpreterName() {
    return myInterpreterName;
  }

  public void setInterpreterName(@Nullable String interpreterName) {
    myInterpreterName = interpreterName;
  }
}
