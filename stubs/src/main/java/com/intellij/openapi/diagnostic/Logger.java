// Stand-in for the host IDE's logger: writes to java.util.logging under the class's or category's name.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  /**
   * The bare class name is the category here, where the host IDE's logger puts '#' before it.
   */
  public static Logger getInstance(Class<?> aClass) {
    return getInstance(aClass.getName());
  }

  public boolean isDebugEnabled() {
    return myLogger.isLoggable(Level.FINE);
  }

  public boolean isTraceEnabled() {
    return myLogger.isLoggable(Level.FINER);
  }

  public void trace(String message) {
    myLogger.finer(message);
  }

  public void debug(String message) {
    myLogger.fine(message);
  }

  public void debug(String message, Throwable t) {
    myLogger.log(Level.FINE, message, t);
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public void info(String message, Throwable t) {
    myLogger.log(Level.INFO, message, t);
  }

  public void info(Throwable t) {
    info(t.getMessage(), t);
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public void warn(Throwable t) {
    warn(t.getMessage(), t);
  }

  public void warn(String message, Throwable t) {
    myLogger.log(Level.WARNING, message, t);
  }

  public void error(String message) {
    myLogger.severe(message);
  }

  public void error(String message, Throwable t) {
    myLogger.log(Level.SEVERE, message, t);
  }

  /** An error with the attachments that tell of it, named in the log line. */
  public void error(String message, Throwable t, Attachment... attachments) {
    StringBuilder text = new StringBuilder(message);
    for (Attachment attachment : attachments) text.append("\n").append(attachment.getPath()).append(": ").append(attachment.getDisplayText());
    myLogger.log(Level.SEVERE, text.toString(), t);
  }

  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, t.getMessage(), t);
  }

  public boolean assertTrue(boolean value) {
    return assertTrue(value, "");
  }

  public boolean assertTrue(boolean value, String message) {
    if (!value) myLogger.log(Level.SEVERE, "Assertion failed: " + message, new Throwable());
    return value;
  }
}
