// Stand-in for the host IDE's process event: a piece of text a process printed, or its end with the exit code.
package com.intellij.execution.process;

public final class ProcessEvent {
  private final String myText;
  private final int myExitCode;

  public ProcessEvent(String text) {
    this(text, 0);
  }

  public ProcessEvent(String text, int exitCode) {
    myText = text;
    myExitCode = exitCode;
  }

  public String getText() {
    return myText;
  }

  public int getExitCode() {
    return myExitCode;
  }
}
