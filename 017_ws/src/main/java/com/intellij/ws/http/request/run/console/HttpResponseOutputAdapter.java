/*
 * Sends printed text to a console view or, when there is none, to a process handler as its output,
 * and writes test service messages through the same path. myAtLineStart records whether the last
 * non-empty text ended with a line break, so that printServiceMessage can add one first when
 * needed. print and printServiceMessage are both synchronized on the adapter, so that check and
 * the printing happen together.
 */
package com.intellij.ws.http.request.run.console;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.ws.http.request.run.test.HttpClientTestUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Prints to a console, or as the output of a test process whose test events are service messages; a service
 * message always starts a line of its own.
 */
public class HttpResponseOutputAdapter implements HttpClientMessagePrinter {
  private final ConsoleView myConsole;
  private final ProcessHandler myProcessHandler;
  /**
   * Starts true because nothing has been printed yet.
   */
  private boolean myAtLineStart = true;

  protected HttpResponseOutputAdapter(ConsoleView console, ProcessHandler processHandler) {
    myConsole = console;
    myProcessHandler = processHandler;
  }

  @NotNull
  public static HttpResponseOutputAdapter create(@NotNull ConsoleView console) {
    return new HttpClientConsolePrinter(console);
  }

  @NotNull
  public static HttpResponseOutputAdapter createTest(@NotNull ProcessHandler processHandler) {
    return new HttpResponseOutputAdapter(null, processHandler);
  }

  public void print(@NotNull String text) {
    print(text, ConsoleViewContentType.NORMAL_OUTPUT);
  }

  @Override
  public synchronized void print(@NotNull String text, @NotNull ConsoleViewContentType contentType) {
    // Empty text returns early, so it cannot reset myAtLineStart.
    if (text.isEmpty()) return;
    if (myConsole != null) {
      myConsole.print(text, contentType);
    }
    else {
      myProcessHandler.notifyTextAvailable(text, contentType);
    }
    myAtLineStart = text.endsWith("\n");
  }

  public void printStart(@NotNull String testName) {
    printServiceMessage(HttpClientTestUtil.serviceMessage("testStarted", "name", testName));
  }

  public void printEnd(@NotNull String testName, long duration) {
    printServiceMessage(HttpClientTestUtil.serviceMessage("testFinished", "name", testName, "duration", String.valueOf(duration)));
  }

  public synchronized void printServiceMessage(@NotNull String message) {
    // After "abc" the message goes out as "\n##teamcity[...]\n"; after "abc\n" no extra break is
    // added.
    print((myAtLineStart ? "" : "\n") + message + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
  }
}
