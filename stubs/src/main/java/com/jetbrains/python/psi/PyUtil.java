// Stand-in for the Python plug-in's helpers.
package com.jetbrains.python.psi;

public final class PyUtil {
  private PyUtil() {
  }

  /** The object as the class, or null where it isn't one. */
  public static <T> T as(Object o, Class<T> cls) {
    return cls.isInstance(o) ? cls.cast(o) : null;
  }
}
