// Stand-in for the host IDE's mutable holder.
package com.intellij.openapi.util;

/**
 * Holds one value, null until set.
 */
public final class Ref<T> {
  private T myValue;

  public Ref() {
  }

  public Ref(T value) {
    myValue = value;
  }

  public static <T> Ref<T> create(T value) {
    return new Ref<>(value);
  }

  public boolean isNull() {
    return myValue == null;
  }

  public T get() {
    return myValue;
  }

  public void set(T value) {
    myValue = value;
  }
}
