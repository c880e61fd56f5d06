// Stand-in for the host IDE's execution environment: what is run, how, and in which project.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;

public final class ExecutionEnvironment {
  private final Executor myExecutor;
  private final Project myProject;
  private final RunProfile myRunProfile;

  public ExecutionEnvironment(Executor executor, Project project, RunProfile runProfile) {
    myExecutor = executor;
    myProject = project;
    myRunProfile = runProfile;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  public Project getProject() {
    return myProject;
  }

  public RunProfile getRunProfile() {
    return myRunProfile;
  }
}
