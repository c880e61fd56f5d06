// Stand-in for the host IDE's process handler of an OS process: starts the command line's process and ends it on request.
package com.intellij.execution.process;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.IOException;
import java.nio.charset.Charset;

public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;

  public OSProcessHandler(GeneralCommandLine commandLine) throws IOException {
    myProcess = commandLine.createProcess();
    myCommandLine = commandLine.getCommandLineString();
  }

  /** A handler of a process started elsewhere, shown with its command line; its output is read in the charset. */
  public OSProcessHandler(Process process, String commandLine, Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
  }

  public Process getProcess() {
    return myProcess;
  }

  public String getCommandLine() {
    return myCommandLine;
  }

  @Override
  public void destroyProcess() {
    myProcess.destroy();
    super.destroyProcess();
  }
}
