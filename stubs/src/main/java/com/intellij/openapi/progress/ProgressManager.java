// Stand-in for the host IDE's progress manager: runs a task with its progress indicator; a computation is cancelled by interrupting its thread.
package com.intellij.openapi.progress;

public final class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  public void run(Task task) {
    task.queue();
  }

  public static void checkCanceled() {
    if (Thread.currentThread().isInterrupted()) throw new ProcessCanceledException();
  }
}
