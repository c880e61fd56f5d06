package com.intellij.ws.actions.environment;

/**
 * Creates the public environment file in the current directory; disabled while the directory has one.
 */
public class HttpRequestNewPublicEnvironmentFileAction extends HttpRequestNewEnvironmentFileOfTypeAction {
  public HttpRequestNewPublicEnvironmentFileAction() {
    super(EnvironmentType.PUBLIC, "http.request.new.environment.file.public.text", "http.request.new.environment.file.public.description");
  }
}
