// Stand-in for the host IDE's logger: writes to java.util.logging under the class's or category's name.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String name) {
    myLogger = java.util.logging.Logger.getLogger(name);
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public boolean isDebugEnabled() {
    return myLogger.isLoggable(Level.FINE);
  }

  public void debug(String message) {
    myLogger.fine(message);
  }

  public void error(String message) {
    myLogger.severe(message);
  }

  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, t.getMessage(), t);
  }
}
