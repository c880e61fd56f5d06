// Stand-in for the host IDE's read action: this host has no read-write lock, so the action runs at once.
package com.intellij.openapi.application;

import com.intellij.util.ThrowableRunnable;

public final class ReadAction {
  private ReadAction() {
  }

  public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
    action.run();
  }
}
