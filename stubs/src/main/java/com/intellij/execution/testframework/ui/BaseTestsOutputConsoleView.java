// Stand-in for the host IDE's test console: the printed output of a test run, with its settings.
package com.intellij.execution.testframework.ui;

import com.intellij.execution.console.ConsoleViewWrapperBase;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.testframework.TestConsoleProperties;

public class BaseTestsOutputConsoleView extends ConsoleViewWrapperBase {
  private final TestConsoleProperties myProperties;

  public BaseTestsOutputConsoleView(TestConsoleProperties properties) {
    super(new ConsoleViewImpl(properties.getProject(), true));
    myProperties = properties;
  }

  public TestConsoleProperties getProperties() {
    return myProperties;
  }
}
