// Stand-in for the host IDE's tasks: a queued background task runs at once in the calling thread, then reports its end.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  protected final Project myProject;
  private final String myTitle;

  protected Task(Project project, String title) {
    myProject = project;
    myTitle = title;
  }

  public abstract void run(ProgressIndicator indicator);

  public void onSuccess() {
  }

  public void onThrowable(Throwable error) {
  }

  public void queue() {
    try {
      run(new ProgressIndicator() {
        @Override
        public void cancel() {
          // the task runs in the caller's thread to its end: there is nothing to cancel
        }
      });
    }
    catch (Throwable e) {
      onThrowable(e);
      return;
    }
    onSuccess();
  }

  public abstract static class Modal extends Task {
    protected Modal(Project project, String title, boolean canBeCancelled) {
      super(project, title);
    }
  }

  public abstract static class Backgroundable extends Task {
    protected Backgroundable(Project project, String title) {
      super(project, title);
    }
  }
}
