// Stand-in for the host IDE's test results view: the tree of the run.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.testframework.sm.runner.SMTestProxy;

public final class SMTestRunnerResultsForm {
  private final SMTestProxy.SMRootTestProxy myRoot = new SMTestProxy.SMRootTestProxy();

  public SMTestProxy.SMRootTestProxy getTestsRootNode() {
    return myRoot;
  }
}
