// Stand-in for the host IDE's process handler: hands the text a process prints to its listeners, tells them of its end, and stops it.
package com.intellij.execution.process;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final List<ProcessAdapter> myAdapters = new CopyOnWriteArrayList<>();
  private volatile boolean myTerminated;

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  public void addProcessListener(ProcessAdapter listener) {
    myAdapters.add(listener);
  }

  public void removeProcessListener(ProcessAdapter listener) {
    myAdapters.remove(listener);
  }

  /** The process has ended with the exit code: the listeners are told. */
  protected void notifyProcessTerminated(int exitCode) {
    if (myTerminated) return;
    myTerminated = true;
    for (ProcessListener listener : myListeners) listener.processTerminated();
    for (ProcessAdapter adapter : myAdapters) adapter.processTerminated(new ProcessEvent(null, exitCode));
  }

  public void notifyTextAvailable(String text, ConsoleViewContentType outputType) {
    for (ProcessListener listener : myListeners) listener.onTextAvailable(text, outputType);
  }

  /** Text that the process printed to its standard output or error: the listeners are told, consoles as normal or error output. */
  public void notifyTextAvailable(String text, Key outputType) {
    notifyTextAvailable(text, outputType == ProcessOutputTypes.STDERR ? ConsoleViewContentType.ERROR_OUTPUT : ConsoleViewContentType.NORMAL_OUTPUT);
    for (ProcessAdapter adapter : myAdapters) adapter.onTextAvailable(new ProcessEvent(text), outputType);
  }

  public void destroyProcess() {
    if (myTerminated) return;
    myTerminated = true;
    for (ProcessListener listener : myListeners) listener.processTerminated();
  }

  public boolean isProcessTerminated() {
    return myTerminated;
  }
}
