// Stand-in for the host IDE's logger: writes to java.util.logging under the class's name.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(java.util.logging.Logger logger) {
    myLogger = logger;
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(java.util.logging.Logger.getLogger(aClass.getName()));
  }

  public boolean assertTrue(boolean value, String message) {
    if (!value) myLogger.log(Level.SEVERE, "Assertion failed: " + message, new Throwable());
    return value;
  }
}
