// Stand-in for the host IDE's application holder.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManagerImpl;
import com.intellij.util.messages.MessageBus;

public final class ApplicationManager {
  /**
   * Made when the class loads, so never null, unlike the host IDE's before startup.
   */
  private static final Application ourApplication = new ApplicationImpl();

  private ApplicationManager() {
  }

  public static Application getApplication() {
    return ourApplication;
  }

  private static final class ApplicationImpl extends ComponentManagerImpl implements Application {
    private final MessageBus myMessageBus = new MessageBus();

    ApplicationImpl() {
      super("application");
    }

    @Override
    public MessageBus getMessageBus() {
      return myMessageBus;
    }
  }
}
