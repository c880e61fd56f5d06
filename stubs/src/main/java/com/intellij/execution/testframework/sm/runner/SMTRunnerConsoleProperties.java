// Stand-in for the host IDE's settings of a console that reads test events from service messages.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.openapi.project.Project;

public class SMTRunnerConsoleProperties extends TestConsoleProperties {
  public SMTRunnerConsoleProperties(Project project, String testFrameworkName) {
    super(project, testFrameworkName);
  }
}
