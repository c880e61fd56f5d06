// Stand-in for the host IDE's recursion manager: makes recursion guards and tells whether a result may be cached.
package com.intellij.openapi.util;

public final class RecursionManager {
  private static final ThreadLocal<int[]> ourProhibitions = ThreadLocal.withInitial(() -> new int[1]);

  private RecursionManager() {
  }

  public static <Key> RecursionGuard<Key> createGuard(String id) {
    return new RecursionGuard<>();
  }

  /** A result may be cached when no recursion was cut and no caching was prohibited since this mark. */
  public static RecursionGuard.StackStamp markStack() {
    int mark = ourProhibitions.get()[0];
    return () -> ourProhibitions.get()[0] == mark;
  }

  static void prohibitCaching() {
    ourProhibitions.get()[0]++;
  }
}
