// Stand-in for the host IDE's progress indicator: a running task that can be cancelled.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void cancel();

  default boolean isCanceled() {
    return false;
  }

  /** The text that tells what the task does now; without a display it is shown nowhere. */
  default void setText(String text) {
  }
}
