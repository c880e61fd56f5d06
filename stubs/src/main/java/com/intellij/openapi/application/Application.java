// Stand-in for the host IDE's application: the application-level service container.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.util.messages.MessageBus;

import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;

public interface Application extends ComponentManager {
  MessageBus getMessageBus();

  /** Tests run the application in unit-test mode when the system property ide.unit.test is true. */
  default boolean isUnitTestMode() {
    return Boolean.getBoolean("ide.unit.test");
  }

  /** Whether the application runs without a display. */
  default boolean isHeadlessEnvironment() {
    return GraphicsEnvironment.isHeadless();
  }

  default void assertIsDispatchThread() {
    if (!SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("Access is allowed from the event dispatch thread only");
  }

  default boolean isDispatchThread() {
    return SwingUtilities.isEventDispatchThread();
  }

  default Future<?> executeOnPooledThread(Runnable action) {
    return ForkJoinPool.commonPool().submit(action);
  }

  /** Read access is taken by running the action at once: the stand-in has no read-write lock. */
  default void runReadAction(Runnable action) {
    action.run();
  }

  /** Write access is taken by running the action at once: the stand-in has no read-write lock. */
  default void runWriteAction(Runnable action) {
    action.run();
  }

  default void invokeLater(Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  /** Internal mode, turned on by the system property ide.internal. */
  default boolean isInternal() {
    return Boolean.getBoolean("ide.internal");
  }
}
