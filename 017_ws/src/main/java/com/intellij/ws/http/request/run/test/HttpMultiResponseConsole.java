/*
 * Shows the results of HTTP requests as a test tree in a test-runner console. Each request is a
 * suite, and each response is a test named "<request>.Response". setResponse stores the response
 * under its request name and opens that test. onResponseFileCreated removes the stored response,
 * prints it with its file path and closes the test, so the two calls must come in that order. Both
 * printer getters return the same adapter, so handler output and test output go to one stream.
 */
package com.intellij.ws.http.request.run.test;

import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.BooleanFunction;
import com.intellij.ws.http.request.run.HttpClientRequestProcessHandler;
import com.intellij.ws.http.request.run.console.HttpRequestErrorFileFilter;
import com.intellij.ws.http.request.run.console.HttpRequestErrorFixFilter;
import com.intellij.ws.http.request.run.console.HttpResponseConsole;
import com.intellij.ws.http.request.run.console.HttpResponseFileFilter;
import com.intellij.ws.http.request.run.console.HttpResponseOutputAdapter;
import com.intellij.ws.http.request.run.console.HttpResponsePresentation;
import com.intellij.ws.rest.client.RestClientBundle;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpMultiResponseConsole implements HttpResponseConsole {
  private static final String RESPONSE_GROUP_NAME = "Response";
  /**
   * Predicate that returns true for every file type; it is passed to each print call that takes a
   * file-type test.
   */
  private static final BooleanFunction<FileType> ALWAYS_TRUE = fileType -> true;

  private final Project myProject;
  private final SMTRunnerConsoleView myConsole;
  private final HttpResponseOutputAdapter myResponsePrinter;
  /**
   * Responses waiting for their response file, keyed by request name. An entry is removed when it
   * is printed, so each stored response prints at most once.
   */
  private final Map<String, HttpResponsePresentation> myRequestResults;

  public HttpMultiResponseConsole(@NotNull Project project,
                                  @NotNull SMTRunnerConsoleProperties properties,
                                  @NotNull HttpClientRequestProcessHandler handler) {
    myRequestResults = new HashMap<>();
    myProject = project;

    // Keeps passed tests visible in the tree; otherwise successful requests would be hidden.
    TestConsoleProperties.HIDE_PASSED_TESTS.set(properties, false);
    myConsole = SMTestRunnerConnectionUtil.createConsole(properties);
    myConsole.attachToProcess(handler);

    myConsole.addMessageFilter(new HttpResponseFileFilter(project));
    myConsole.addMessageFilter(HttpRequestErrorFileFilter.getInstance(project));
    myConsole.addMessageFilter(new HttpRequestErrorFixFilter());

    myConsole.getResultsViewer().getTestsRootNode().setPresentation(
      RestClientBundle.message("rest.client.request.run.test.console.root"));

    myResponsePrinter = HttpResponseOutputAdapter.createTest(handler);
    myResponsePrinter.print("\n");
  }

  @Override
  public void onRequestStart(@NotNull String requestTestName, int numLevels) {
    HttpClientTestUtil.printSuiteStart(myResponsePrinter, requestTestName, numLevels);
  }

  @Override
  public void onRequestEnd(@NotNull String requestTestName) {
    HttpClientTestUtil.printSuiteEnd(myResponsePrinter, requestTestName);
  }

  @Override
  public void setResponse(@NotNull String requestName,
                          @NotNull HttpResponsePresentation response,
                          @NotNull FileType fileType) {
    // A second response under the same name replaces the pending one, and printStart runs again.
    myRequestResults.put(requestName, response);
    myResponsePrinter.printStart(toRequestTestName(requestName));
  }

  @Override
  public void setErrorResponse(@Nullable String requestName, @NotNull HttpResponsePresentation response) {
    // A null or empty name has no test to attach to, so the error prints straight to the stream
    // with no start or end marker.
    if (StringUtil.isNotEmpty(requestName)) {
      setResponse(requestName, response, PlainTextFileType.INSTANCE);
    } else {
      response.print(myProject, myResponsePrinter, null, PlainTextFileType.INSTANCE, ALWAYS_TRUE);
    }
  }

  @Override
  public void onResponseFileCreated(@NotNull String requestTestName, @Nullable String file) {
    // Names never passed to setResponse, or already printed, are ignored here.
    if (myRequestResults.containsKey(requestTestName)) {
      HttpResponsePresentation response = myRequestResults.remove(requestTestName);
      response.print(myProject, myResponsePrinter, file, PlainTextFileType.INSTANCE, ALWAYS_TRUE);
      // Closes the test opened in setResponse, reporting a duration of 0.
      myResponsePrinter.printEnd(toRequestTestName(requestTestName), 0L);
    }
  }

  private static String toRequestTestName(@NotNull String url) {
    // For example, "GET /a" gives "GET /a.Response". notNullize turns null into an empty string,
    // which gives ".Response".
    return StringUtil.notNullize(url) + "." + RESPONSE_GROUP_NAME;
  }

  @Override
  @NotNull
  public ConsoleView getConsole() {
    return myConsole;
  }

  @Override
  @Nullable
  public HttpResponseOutputAdapter getResponseHandlerPrinter() {
    // Same adapter as the test printer below.
    return myResponsePrinter;
  }

  @Override
  @Nullable
  public HttpResponseOutputAdapter getResponseHandlerTestPrinter() {
    return myResponsePrinter;
  }
}
