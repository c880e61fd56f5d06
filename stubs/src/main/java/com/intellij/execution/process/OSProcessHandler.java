// Stand-in for the host IDE's process handler: starts the command line's process and ends it on request.
package com.intellij.execution.process;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.IOException;

public class OSProcessHandler {
  private final Process myProcess;

  public OSProcessHandler(GeneralCommandLine commandLine) throws IOException {
    myProcess = commandLine.createProcess();
  }

  public void destroyProcess() {
    myProcess.destroy();
  }
}
