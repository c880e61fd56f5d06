// Stand-in for the host IDE's console view: printed text, the filters that link it, a process it shows, and its toolbar actions.
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.actionSystem.AnAction;

public interface ConsoleView extends ExecutionConsole {
  void print(String text, ConsoleViewContentType contentType);

  void clear();

  void attachToProcess(ProcessHandler processHandler);

  void addMessageFilter(Filter filter);

  AnAction[] createConsoleActions();
}
