// Stand-in for the host IDE's condition helpers.
package com.intellij.openapi.util;

public final class Conditions {
  private Conditions() {
  }

  public static <T> Condition<T> notNull() {
    return t -> t != null;
  }
}
