// Stand-in for the host IDE's predicate.
package com.intellij.util;

public interface BooleanFunction<T> {
  boolean fun(T t);
}
