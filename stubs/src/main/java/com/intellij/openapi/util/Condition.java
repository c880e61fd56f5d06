// Stand-in for the host IDE's condition on a value.
package com.intellij.openapi.util;

import java.util.function.Predicate;

@FunctionalInterface
public interface Condition<T> extends Predicate<T> {
  boolean value(T t);

  @Override
  default boolean test(T t) {
    return value(t);
  }
}
