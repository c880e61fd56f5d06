// Stand-in for the host IDE's process listener: text the process prints and its end.
package com.intellij.execution.process;

import com.intellij.execution.ui.ConsoleViewContentType;

public interface ProcessListener {
  void onTextAvailable(String text, ConsoleViewContentType outputType);

  default void processTerminated() {
  }
}
