// Stand-in for the host IDE's console wrapper: hands every call to the wrapped console.
package com.intellij.execution.console;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.util.Disposer;

import javax.swing.JComponent;

public class ConsoleViewWrapperBase implements ConsoleView {
  private final ConsoleView myDelegate;

  public ConsoleViewWrapperBase(ConsoleView delegate) {
    myDelegate = delegate;
  }

  /** Lays out the console's tabs in the run tool window; the console itself is the main one. */
  public void buildUi(RunnerLayoutUi ui) {
  }

  @Override
  public void print(String text, ConsoleViewContentType contentType) {
    myDelegate.print(text, contentType);
  }

  @Override
  public void clear() {
    myDelegate.clear();
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    myDelegate.attachToProcess(processHandler);
  }

  @Override
  public void addMessageFilter(Filter filter) {
    myDelegate.addMessageFilter(filter);
  }

  @Override
  public AnAction[] createConsoleActions() {
    return myDelegate.createConsoleActions();
  }

  @Override
  public JComponent getComponent() {
    return myDelegate.getComponent();
  }

  @Override
  public void dispose() {
    Disposer.dispose(myDelegate);
  }
}
