// Stand-in for the host IDE's process handler of an OS process: starts the command line's process, tells of its end once started to notify, and ends it on request.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;

  public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    try {
      myProcess = commandLine.createProcess();
    }
    catch (IOException e) {
      throw new ExecutionException("Cannot run " + commandLine + ": " + e.getMessage(), e);
    }
    myCommandLine = commandLine.getCommandLineString();
  }

  /** A handler of a process started elsewhere, shown with its command line; its output is read in the charset. */
  public OSProcessHandler(Process process, String commandLine, Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
  }

  /** Reads what the process prints (it isn't shown) on threads of their own, and tells the listeners when it ends. */
  public void startNotify() {
    read(myProcess.getErrorStream(), () -> { });
    read(myProcess.getInputStream(), () -> {
      try {
        notifyProcessTerminated(myProcess.waitFor());
      }
      catch (InterruptedException e) {
        notifyProcessTerminated(-1);
      }
    });
  }

  private void read(InputStream stream, Runnable atEnd) {
    Thread reader = new Thread(() -> {
      try {
        stream.transferTo(OutputStream.nullOutputStream());
      }
      catch (IOException ignored) {
        // the process ended
      }
      atEnd.run();
    }, "Output of " + myCommandLine);
    reader.setDaemon(true);
    reader.start();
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
