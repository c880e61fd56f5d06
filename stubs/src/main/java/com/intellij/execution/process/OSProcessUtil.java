// Stand-in for the host IDE's process helpers.
package com.intellij.execution.process;

public final class OSProcessUtil {
  private OSProcessUtil() {
  }

  public static int getCurrentProcessId() {
    return (int)ProcessHandle.current().pid();
  }
}
