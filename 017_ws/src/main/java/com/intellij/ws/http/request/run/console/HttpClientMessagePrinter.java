package com.intellij.ws.http.request.run.console;

import com.intellij.execution.ui.ConsoleViewContentType;

import org.jetbrains.annotations.NotNull;

/**
 * Where the HTTP client prints its messages.
 */
public interface HttpClientMessagePrinter {
  void print(@NotNull String text, @NotNull ConsoleViewContentType contentType);
}
