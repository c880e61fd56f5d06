// Stand-in for the key exchange runtime's flags: none is set here.
package com.jetbrains.core.impl.security.keys.util;

public class Flags {
  public static boolean isSet(long key, String name) {
    return false;
  }
}
