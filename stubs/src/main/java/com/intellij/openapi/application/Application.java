// Stand-in for the host IDE's application: the application-level service container.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.util.messages.MessageBus;

import javax.swing.SwingUtilities;

public interface Application extends ComponentManager {
  MessageBus getMessageBus();

  /** Tests run the application in unit-test mode when the system property idea.is.unit.test is true. */
  default boolean isUnitTestMode() {
    return Boolean.getBoolean("idea.is.unit.test");
  }

  default void assertIsDispatchThread() {
    if (!SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("Access is allowed from the event dispatch thread only");
  }
}
