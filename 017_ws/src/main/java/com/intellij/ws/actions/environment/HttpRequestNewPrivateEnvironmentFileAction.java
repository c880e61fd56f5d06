package com.intellij.ws.actions.environment;

/**
 * Creates the private environment file in the current directory; disabled while the directory has one.
 */
public class HttpRequestNewPrivateEnvironmentFileAction extends HttpRequestNewEnvironmentFileOfTypeAction {
  public HttpRequestNewPrivateEnvironmentFileAction() {
    super(EnvironmentType.PRIVATE, "http.request.new.environment.file.private.text", "http.request.new.environment.file.private.description");
  }
}
