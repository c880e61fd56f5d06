// Stand-in for the host IDE's object helpers.
package com.intellij.util;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  /** The object as the class, or null when it isn't one. */
  public static <T> T tryCast(Object object, Class<T> aClass) {
    return aClass.isInstance(object) ? aClass.cast(object) : null;
  }

  public static <T> T notNull(T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }
}
