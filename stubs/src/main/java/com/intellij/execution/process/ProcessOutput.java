// Stand-in for the host IDE's process output: what a finished process wrote and its exit code.
package com.intellij.execution.process;

public final class ProcessOutput {
  private final String myStdout;
  private final String myStderr;
  private final int myExitCode;

  public ProcessOutput(String stdout, String stderr, int exitCode) {
    myStdout = stdout;
    myStderr = stderr;
    myExitCode = exitCode;
  }

  public String getStdout() {
    return myStdout;
  }

  public String getStderr() {
    return myStderr;
  }

  public int getExitCode() {
    return myExitCode;
  }

  @Override
  public String toString() {
    return "exit code " + myExitCode + ", stdout: " + myStdout + ", stderr: " + myStderr;
  }
}
