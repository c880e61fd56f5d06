// Stand-in for the Python plug-in's string helpers.
package com.jetbrains.python;

public final class PythonStringUtil {
  private PythonStringUtil() {
  }

  /** The part after the last separator, or the whole string where there is none. */
  public static String getLastSuffix(String s, String separator) {
    return s.substring(s.lastIndexOf(separator) + 1);
  }
}
