// Stand-in for the host IDE's application holder.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManagerImpl;

public final class ApplicationManager {
  private static final Application ourApplication = new ApplicationImpl();

  private ApplicationManager() {
  }

  public static Application getApplication() {
    return ourApplication;
  }

  private static final class ApplicationImpl extends ComponentManagerImpl implements Application {
    ApplicationImpl() {
      super("application");
    }
  }
}
