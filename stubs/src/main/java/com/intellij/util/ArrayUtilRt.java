// Stand-in for the host IDE's array helpers for strings.
package com.intellij.util;

import java.util.Collection;

public final class ArrayUtilRt {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  private ArrayUtilRt() {
  }

  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(EMPTY_STRING_ARRAY);
  }
}
