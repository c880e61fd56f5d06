// Stand-in for the host IDE's write command: runs the edit at once, under its name.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.util.ThrowableRunnable;

public final class WriteCommandAction {
  private final Project myProject;
  private String myName;

  private WriteCommandAction(Project project) {
    myProject = project;
  }

  public static WriteCommandAction writeCommandAction(Project project) {
    return new WriteCommandAction(project);
  }

  public WriteCommandAction withName(String name) {
    myName = name;
    return this;
  }

  public <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
    action.run();
  }
}
