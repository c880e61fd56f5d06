// Stand-in for the host IDE's progress manager: a computation is cancelled by interrupting its thread.
package com.intellij.openapi.progress;

public final class ProgressManager {
  private ProgressManager() {
  }

  public static void checkCanceled() {
    if (Thread.currentThread().isInterrupted()) throw new ProcessCanceledException();
  }
}
