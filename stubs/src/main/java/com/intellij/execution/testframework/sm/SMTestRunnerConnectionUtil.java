// Stand-in for the host IDE's service-message test console factory.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;

public final class SMTestRunnerConnectionUtil {
  private SMTestRunnerConnectionUtil() {
  }

  /**
   * This stub only constructs the view, while the IDE's version also builds its UI.
   */
  public static SMTRunnerConsoleView createConsole(SMTRunnerConsoleProperties consoleProperties) {
    return new SMTRunnerConsoleView(consoleProperties);
  }

  public static SMTRunnerConsoleView createAndAttachConsole(String testFrameworkName, ProcessHandler processHandler,
                                                            SMTRunnerConsoleProperties consoleProperties) throws ExecutionException {
    if (processHandler.isProcessTerminated()) throw new ExecutionException(testFrameworkName + ": the process has ended");
    SMTRunnerConsoleView console = createConsole(consoleProperties);
    console.attachToProcess(processHandler);
    return console;
  }
}
