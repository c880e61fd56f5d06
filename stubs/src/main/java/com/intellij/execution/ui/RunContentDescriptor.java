// Stand-in for the host IDE's run content descriptor: the tab that shows a run, with its process.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

public class RunContentDescriptor {
  private final ProcessHandler myProcessHandler;
  private final String myDisplayName;

  public RunContentDescriptor(ProcessHandler processHandler, String displayName) {
    myProcessHandler = processHandler;
    myDisplayName = displayName;
  }

  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public String getDisplayName() {
    return myDisplayName;
  }
}
