/*
 * Checks that the multi-response console turns request events into a test tree. Each named request
 * becomes a finished suite with one child test, and that test's output is the status line, a blank
 * line and the body. The loop sends both requests through the calls in order: start, response,
 * file created and end. Then an error response with no request name is sent, and the test expects
 * it to appear in the root's own output.
 */
package com.intellij.ws.http.request.run.test;

import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.ws.http.request.run.HttpClientRequestProcessHandler;
import com.intellij.ws.http.request.run.console.HttpResponsePresentation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HttpMultiResponseConsoleTest {
  @Test
  void eachRequestIsASuiteWithItsResponseAsATest(@TempDir Path dir) {
    // A project opened on the JUnit temporary directory gives the console and its properties a
    // project to work in.
    Project project = ProjectManager.getInstance().openProject(dir);
    SMTRunnerConsoleProperties properties = new SMTRunnerConsoleProperties(project, "HTTP");
    HttpMultiResponseConsole console = new HttpMultiResponseConsole(project, properties, new HttpClientRequestProcessHandler(null));
    // The checks below rely on passed tests not being hidden by default, since every response here
    // ends with a 200.
    assertFalse(TestConsoleProperties.HIDE_PASSED_TESTS.value(properties));

    // Names with brackets and quotes check that request names reach the tree unchanged, as the
    // name list asserted below expects.
    for (String name : List.of("get [a]", "post 'b'")) {
      console.onRequestStart(name, 1);
      console.setResponse(name, new HttpResponsePresentation("HTTP/1.1 200", List.of(), "body of " + name), JsonFileType.INSTANCE);
      console.onResponseFileCreated(name, null);
      // The repeated file-created call for the same name must not add a second child; the
      // assertion on each suite's children expects exactly one.
      console.onResponseFileCreated(name, null);
      console.onRequestEnd(name);
    }
    // A null name belongs to no request, so this error output is expected at the root rather than
    // under a suite.
    console.setErrorResponse(null, new HttpResponsePresentation("HTTP/1.1 500", List.of(), "no name"));

    SMTestProxy.SMRootTestProxy root = ((SMTRunnerConsoleView)console.getConsole()).getResultsViewer().getTestsRootNode();
    assertEquals("HTTP Requests", root.getPresentation());
    assertEquals(List.of("get [a]", "post 'b'"), root.getChildren().stream().map(SMTestProxy::getName).toList());
    for (SMTestProxy suite : root.getChildren()) {
      assertTrue(suite.isSuite() && suite.isFinished());
      SMTestProxy response = suite.getChildren().get(0);
      assertEquals(List.of(suite.getName() + ".Response"), suite.getChildren().stream().map(SMTestProxy::getName).toList());
      assertTrue(response.isFinished());
      // With no headers the output is the status line, an empty line, then the body, each ended by
      // a newline, e.g. "HTTP/1.1 200\n\nbody of get [a]\n".
      assertEquals("HTTP/1.1 200\n\nbody of " + suite.getName() + "\n", response.getOutput());
    }
    assertTrue(root.getOutput().endsWith("HTTP/1.1 500\n\nno name\n"));
  }
}
