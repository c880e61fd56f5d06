// Stand-in for the host IDE's process handler of an OS process: starts the command line's process, hands what it prints to the listeners and tells of its end once started to notify, and ends it on request.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;
  private final Charset myCharset;

  public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    try {
      myProcess = commandLine.createProcess();
    }
    catch (IOException e) {
      throw new ExecutionException("Cannot run " + commandLine + ": " + e.getMessage(), e);
    }
    myCommandLine = commandLine.getCommandLineString();
    myCharset = Charset.defaultCharset();
  }

  /** A handler of a process started elsewhere, shown with its command line; its output is read in the charset. */
  public OSProcessHandler(Process process, String commandLine, Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
    myCharset = charset;
  }

  /** Reads what the process prints on threads of their own and hands it to the listeners, then tells them when it ends. */
  public void startNotify() {
    Thread errors = read(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread output = read(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread waiter = new Thread(() -> {
      try {
        output.join();
        errors.join();
        notifyProcessTerminated(myProcess.waitFor());
      }
      catch (InterruptedException e) {
        notifyProcessTerminated(-1);
      }
    }, "End of " + myCommandLine);
    waiter.setDaemon(true);
    waiter.start();
  }

  /** Hands the stream's text on line by line, and what ends without a line break once nothing more is there to read. */
  private Thread read(InputStream stream, Key outputType) {
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, myCharset))) {
        StringBuilder text = new StringBuilder();
        for (int c = in.read(); c >= 0; c = in.read()) {
          text.append((char)c);
          if (c == '\n' || !in.ready()) {
            notifyTextAvailable(text.toString(), outputType);
            text.setLength(0);
          }
        }
      }
      catch (IOException ignored) {
        // the process ended
      }
    }, "Output of " + myCommandLine);
    reader.setDaemon(true);
    reader.start();
    return reader;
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
