package com.intellij.ws.http.request.run.console;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.fileTypes.FileType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the responses of an HTTP request run are shown, as the run reports its requests and their responses.
 */
public interface HttpResponseConsole {
  void onRequestStart(@NotNull String id, int size);

  void onRequestEnd(@NotNull String id);

  void setResponse(@NotNull String id, @NotNull HttpResponsePresentation response, @NotNull FileType fileType);

  void setErrorResponse(@Nullable String id, @NotNull HttpResponsePresentation response);

  /**
   * The response's body has been saved to the file, or couldn't be when the path is null.
   */
  void onResponseFileCreated(@NotNull String id, @Nullable String pathToFile);

  @NotNull
  ConsoleView getConsole();

  @Nullable
  HttpResponseOutputAdapter getResponseHandlerPrinter();

  @Nullable
  HttpResponseOutputAdapter getResponseHandlerTestPrinter();
}
