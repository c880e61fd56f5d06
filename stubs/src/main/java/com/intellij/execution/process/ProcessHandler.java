// Stand-in for the host IDE's process handler: hands the text a process prints to its listeners, tells them of its end, and stops it.
package com.intellij.execution.process;

import com.intellij.execution.ui.ConsoleViewContentType;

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

  public void destroyProcess() {
    if (myTerminated) return;
    myTerminated = true;
    for (ProcessListener listener : myListeners) listener.processTerminated();
  }

  public boolean isProcessTerminated() {
    return myTerminated;
  }
}
