// Stand-in for the host IDE's service-message test console: reads ##teamcity[...] lines of the process into the test tree, other lines into the output of the running node.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.ui.BaseTestsOutputConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits process text into lines: a ##teamcity start or same-named finish moves the current node,
 * and other lines join its output. Unlike the IDE's console, it drops other events such as
 * testFailed.
 */
public class SMTRunnerConsoleView extends BaseTestsOutputConsoleView {
  private static final Pattern MESSAGE = Pattern.compile("##teamcity\\[(\\w+)(.*)]\\s*");
  private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)='((?:\\|.|[^|'])*)'");
  private final SMTestRunnerResultsForm myResultsViewer = new SMTestRunnerResultsForm();
  private final StringBuilder myPending = new StringBuilder();
  private SMTestProxy myCurrent = myResultsViewer.getTestsRootNode();

  public SMTRunnerConsoleView(SMTRunnerConsoleProperties properties) {
    super(properties);
  }

  public SMTestRunnerResultsForm getResultsViewer() {
    return myResultsViewer;
  }

  @Override
  public void attachToProcess(ProcessHandler processHandler) {
    processHandler.addProcessListener(this::onText);
  }

  private synchronized void onText(String text, ConsoleViewContentType type) {
    myPending.append(text);
    for (int end = myPending.indexOf("\n"); end >= 0; end = myPending.indexOf("\n")) {
      String line = myPending.substring(0, end + 1);
      myPending.delete(0, end + 1);
      Matcher message = MESSAGE.matcher(line);
      if (message.matches()) {
        Map<String, String> attributes = new HashMap<>();
        Matcher attribute = ATTRIBUTE.matcher(message.group(2));
        while (attribute.find()) attributes.put(attribute.group(1), unescape(attribute.group(2)));
        onEvent(message.group(1), attributes.get("name"));
      }
      else {
        myCurrent.addOutput(line);
        print(line, type);
      }
    }
  }

  private void onEvent(String event, String name) {
    switch (event) {
      case "testSuiteStarted", "testStarted" -> myCurrent = new SMTestProxy(name, event.equals("testSuiteStarted"), myCurrent);
      case "testSuiteFinished", "testFinished" -> {
        if (myCurrent.getParent() != null && myCurrent.getName().equals(name)) {
          myCurrent.setFinished();
          myCurrent = myCurrent.getParent();
        }
      }
      default -> { }
    }
  }

  private static String unescape(String value) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Only |n and |r become control characters here; TeamCity's |x, |l, |p and |0xNNNN escapes
      // are not decoded.
      if (c == '|' && i + 1 < value.length()) {
        char next = value.charAt(++i);
        result.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
      }
      else {
        result.append(c);
      }
    }
    return result.toString();
  }
}
