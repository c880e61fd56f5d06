// Stand-in for the host IDE's logger: writes to java.util.logging under the class's name.
package com.intellij.openapi.diagnostic;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String name) {
    myLogger = java.util.logging.Logger.getLogger(name);
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public void error(String message) {
    myLogger.severe(message);
  }
}
