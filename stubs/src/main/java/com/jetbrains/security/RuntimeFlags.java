// Stand-in for the string-hiding runtime's state flag: set (not null) while the runtime runs, which here is always.
package com.jetbrains.security;

public class RuntimeFlags {
  private static final String ourFlag = "running";

  public static String getFlag() {
    return ourFlag;
  }
}
