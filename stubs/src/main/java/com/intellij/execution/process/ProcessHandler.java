// Stand-in for the host IDE's process handler: hands the text a process prints to its listeners, and stops it.
package com.intellij.execution.process;

import com.intellij.execution.ui.ConsoleViewContentType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private volatile boolean myTerminated;

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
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
