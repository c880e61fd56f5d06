// Stand-in for the host IDE's write command: runs the edit at once; there's no undo history to name it in.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.util.ThrowableRunnable;

public final class WriteCommandAction {
  private WriteCommandAction() {
  }

  public static WriteCommandAction writeCommandAction(Project project) {
    return new WriteCommandAction();
  }

  public WriteCommandAction withName(String name) {
    return this;
  }

  public <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
    action.run();
  }
}
