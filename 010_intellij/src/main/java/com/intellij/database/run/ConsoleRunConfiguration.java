package com.intellij.database.run;

import com.intellij.database.access.DatabaseCredentials;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * How a database console runs: in its project, with the credentials its connections are made with.
 */
public class ConsoleRunConfiguration {
  public final DatabaseCredentials CREDENTIALS = new DatabaseCredentials();
  private final Project myProject;

  public ConsoleRunConfiguration(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull Project getProject() {
    return myProject;
  }
}
