package com.intellij.ws.http.request.run;

import com.intellij.execution.process.ProcessHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The process of an HTTP request run, which prints its responses; with a response handler script it has a second
 * process for the script's tests.
 */
public class HttpClientRequestProcessHandler extends ProcessHandler {
  private final ProcessHandler myPostProcessorHandler;

  public HttpClientRequestProcessHandler(@Nullable ProcessHandler postProcessorHandler) {
    myPostProcessorHandler = postProcessorHandler;
  }

  @Nullable
  public ProcessHandler getPostProcessorHandler() {
    return myPostProcessorHandler;
  }
}
