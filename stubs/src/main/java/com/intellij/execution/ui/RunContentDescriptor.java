// Stand-in for the host IDE's run content descriptor: the tab that shows a run, with its process and its view.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

import javax.swing.JComponent;

public class RunContentDescriptor {
  private final ProcessHandler myProcessHandler;
  private final JComponent myComponent;
  private final String myDisplayName;

  public RunContentDescriptor(ProcessHandler processHandler, JComponent component, String displayName) {
    myProcessHandler = processHandler;
    myComponent = component;
    myDisplayName = displayName;
  }

  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public String getDisplayName() {
    return myDisplayName;
  }
}
