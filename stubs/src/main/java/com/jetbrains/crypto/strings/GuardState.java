// Stand-in for the string-hiding runtime's guard state: the guard is not rebuilt, so there is no state (null).
package com.jetbrains.crypto.strings;

public class GuardState {
  public static int[] get() {
    return null;
  }
}
