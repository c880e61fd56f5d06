// Stand-in for the host IDE's array helpers.
package com.intellij.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public final class ArrayUtil {
  private ArrayUtil() {
  }

  public static String[] newStringArray(int count) {
    return new String[count];
  }

  public static int[] newIntArray(int count) {
    return new int[count];
  }

  /** A copy of the array with the element added last. */
  public static <T> T[] append(T[] array, T element) {
    T[] result = Arrays.copyOf(array, array.length + 1);
    result[array.length] = element;
    return result;
  }

  /** A copy of the array with the element added first. */
  public static <T> T[] prepend(T element, T[] array) {
    T[] result = Arrays.copyOf(array, array.length + 1);
    System.arraycopy(array, 0, result, 1, array.length);
    result[0] = element;
    return result;
  }

  public static <T> T getFirstElement(T[] array) {
    return array == null || array.length == 0 ? null : array[0];
  }

  public static <T> int indexOf(T[] array, T element) {
    for (int i = 0; i < array.length; i++) {
      if (Objects.equals(array[i], element)) return i;
    }
    return -1;
  }

  /** The index of the element itself in the array, or -1. */
  public static <T> int find(T[] array, T element) {
    for (int i = 0; i < array.length; i++) {
      if (array[i] == element) return i;
    }
    return -1;
  }

  public static <T> T getLastElement(T[] array) {
    return array == null || array.length == 0 ? null : array[array.length - 1];
  }

  /** Whether the array is null or has no elements. */
  public static <T> boolean isEmpty(T[] array) {
    return array == null || array.length == 0;
  }

  public static String[] append(String[] array, String element) {
    String[] result = Arrays.copyOf(array, array.length + 1);
    result[array.length] = element;
    return result;
  }

  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(new String[0]);
  }

  @SafeVarargs
  public static <T> boolean contains(T element, T... array) {
    return indexOf(array, element) >= 0;
  }
}
