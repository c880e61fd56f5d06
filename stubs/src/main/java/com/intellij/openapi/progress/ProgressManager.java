// Stand-in for the host IDE's progress manager: runs a task with its progress indicator; a computation is cancelled by interrupting its thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public final class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();

  private ProgressManager() {
  }

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  public void run(Task task) {
    task.queue();
  }

  /** Runs the task with the given indicator, in the calling thread like every task here; one cancelled before its end gets no onSuccess. */
  public void runProcessWithProgressAsynchronously(Task.Backgroundable task, ProgressIndicator indicator) {
    try {
      task.run(indicator);
    }
    catch (Throwable e) {
      task.onThrowable(e);
      return;
    }
    if (!indicator.isCanceled()) task.onSuccess();
  }

  /** The indicator of a task that runs in this thread: tasks here run to their end in their caller's thread, with none to watch. */
  public ProgressIndicator getProgressIndicator() {
    return null;
  }

  /** Runs the process in the calling thread, as this host shows no progress; true, as nothing here cancels it. */
  public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled, Project project) {
    return runProcessWithProgressSynchronously(process, title, canBeCanceled, project, null);
  }

  public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled, Project project,
                                                     JComponent parentComponent) {
    process.run();
    return true;
  }

  public static void checkCanceled() {
    if (Thread.currentThread().isInterrupted()) throw new ProcessCanceledException();
  }
}
