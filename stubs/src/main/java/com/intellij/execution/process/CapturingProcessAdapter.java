// Stand-in for the host IDE's capturing process listener: collects the text a process writes, by output type.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class CapturingProcessAdapter {
  private final ProcessOutput myOutput = new ProcessOutput();

  public void onTextAvailable(ProcessEvent event, Key outputType) {
    addToOutput(event.getText(), outputType);
  }

  protected void addToOutput(String text, Key outputType) {
    if (outputType == ProcessOutputTypes.STDERR) myOutput.appendStderr(text);
    else myOutput.appendStdout(text);
  }

  public ProcessOutput getOutput() {
    return myOutput;
  }
}
