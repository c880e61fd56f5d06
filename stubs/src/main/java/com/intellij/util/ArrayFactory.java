// Stand-in for the host IDE's array factory: makes an array of a given length.
package com.intellij.util;

@FunctionalInterface
public interface ArrayFactory<T> {
  T[] create(int count);
}
