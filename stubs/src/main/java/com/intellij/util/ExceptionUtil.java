// Stand-in for the host IDE's exception helpers.
package com.intellij.util;

public final class ExceptionUtil {
  private ExceptionUtil() {
  }

  /** Throws the error: as it is when unchecked, else in a RuntimeException. */
  public static RuntimeException rethrow(Throwable error) {
    if (error instanceof RuntimeException runtime) throw runtime;
    if (error instanceof Error e) throw e;
    throw new RuntimeException(error);
  }
}
