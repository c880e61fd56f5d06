// Stand-in for the host IDE's condition helpers.
package com.intellij.openapi.util;

/**
 * Builds conditions as lambdas; or stops at the first that holds.
 */
public final class Conditions {
  private Conditions() {
  }

  public static <T> Condition<T> alwaysTrue() {
    return t -> true;
  }

  public static <T> Condition<T> alwaysFalse() {
    return t -> false;
  }

  public static <T> Condition<T> not(Condition<? super T> condition) {
    return t -> !condition.value(t);
  }

  public static <T> Condition<T> or(Condition<? super T> first, Condition<? super T> second) {
    return t -> first.value(t) || second.value(t);
  }

  public static <T> Condition<T> notNull() {
    return t -> t != null;
  }
}
