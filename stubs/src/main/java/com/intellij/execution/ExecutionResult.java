// Stand-in for the host IDE's execution result: the process a run started.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;

public interface ExecutionResult {
  ProcessHandler getProcessHandler();
}
