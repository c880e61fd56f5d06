// Stand-in for the host IDE's process listener that keeps what a process prints to standard output and error, and its exit code.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class CapturingProcessAdapter extends ProcessAdapter {
  private final StringBuffer myStdout = new StringBuffer();
  private final StringBuffer myStderr = new StringBuffer();
  private volatile int myExitCode;

  @Override
  public void onTextAvailable(ProcessEvent event, Key outputType) {
    addToOutput(event.getText(), outputType);
  }

  protected void addToOutput(String text, Key outputType) {
    if (outputType == ProcessOutputTypes.STDOUT) myStdout.append(text);
    else if (outputType == ProcessOutputTypes.STDERR) myStderr.append(text);
  }

  @Override
  public void processTerminated(ProcessEvent event) {
    myExitCode = event.getExitCode();
  }

  public ProcessOutput getOutput() {
    return new ProcessOutput(myStdout.toString(), myStderr.toString(), myExitCode);
  }
}
