// Stand-in for the host IDE's application: the application-level service container.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;

public interface Application extends ComponentManager {
  default Future<?> executeOnPooledThread(Runnable action) {
    return ForkJoinPool.commonPool().submit(action);
  }

  /** Internal mode, turned on by the system property idea.is.internal. */
  default boolean isInternal() {
    return Boolean.getBoolean("idea.is.internal");
  }
}
