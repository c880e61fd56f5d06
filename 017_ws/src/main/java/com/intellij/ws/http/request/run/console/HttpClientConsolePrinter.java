/*
 * Prints response output straight into a console view, passing no process handler to the shared
 * adapter.
 */
package com.intellij.ws.http.request.run.console;

import com.intellij.execution.ui.ConsoleView;

import org.jetbrains.annotations.NotNull;

/**
 * The printer of a console.
 */
public class HttpClientConsolePrinter extends HttpResponseOutputAdapter {
  public HttpClientConsolePrinter(@NotNull ConsoleView console) {
    super(console, null);
  }
}
