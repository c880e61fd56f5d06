// Stand-in for the host IDE's process output: what a finished process wrote and its exit code.
package com.intellij.execution.process;

public final class ProcessOutput {
  private final StringBuilder myStdout = new StringBuilder();
  private final StringBuilder myStderr = new StringBuilder();
  private int myExitCode;

  public ProcessOutput(String stdout, String stderr, int exitCode) {
    myStdout.append(stdout);
    myStderr.append(stderr);
    myExitCode = exitCode;
  }

  /** An output to be filled while the process runs. */
  public ProcessOutput() {
  }

  public void appendStdout(String text) {
    myStdout.append(text);
  }

  public void appendStderr(String text) {
    myStderr.append(text);
  }

  public void setExitCode(int exitCode) {
    myExitCode = exitCode;
  }

  public String getStdout() {
    return myStdout.toString();
  }

  public String getStderr() {
    return myStderr.toString();
  }

  public int getExitCode() {
    return myExitCode;
  }

  @Override
  public String toString() {
    return "exit code " + myExitCode + ", stdout: " + myStdout + ", stderr: " + myStderr;
  }
}
