// Stand-in for the host IDE's process output types: the keys of a process's standard output and error.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public final class ProcessOutputTypes {
  public static final Key STDOUT = Key.create("stdout");
  public static final Key STDERR = Key.create("stderr");

  private ProcessOutputTypes() {
  }
}
