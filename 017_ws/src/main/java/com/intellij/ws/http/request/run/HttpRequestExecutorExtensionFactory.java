package com.intellij.ws.http.request.run;

import org.jetbrains.annotations.NotNull;

/**
 * The ways a request can be executed; running it is the one there is.
 */
public final class HttpRequestExecutorExtensionFactory {
  private static final HttpRequestExecutorExtension RUN = new HttpRequestExecutorExtension("Run");

  private HttpRequestExecutorExtensionFactory() {
  }

  @NotNull
  public static HttpRequestExecutorExtension getRunExtension() {
    return RUN;
  }
}
