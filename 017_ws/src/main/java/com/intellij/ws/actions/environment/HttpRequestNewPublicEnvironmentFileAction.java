package com.intellij.ws.actions.environment;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ws.rest.client.RestClientBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the public environment file in the current directory; disabled while the directory has one.
 */
public class HttpRequestNewPublicEnvironmentFileAction extends HttpRequestNewEnvironmentFileAction {
  private static final String FILE_NAME = getEnvFilename(EnvironmentType.PUBLIC);

  public HttpRequestNewPublicEnvironmentFileAction() {
    super(RestClientBundle.message("http.request.new.environment.file.public.text"),
          RestClientBundle.message("http.request.new.environment.file.public.description"));
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null && !isFileExistsInCurrentDirectory(e, FILE_NAME));
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // The file's name is its template's name.
    createHttpClientEnvFile(e, FILE_NAME, FILE_NAME);
  }

  @NotNull
  @Override
  public String getDetailedDescription() {
    return RestClientBundle.message("http.request.new.environment.file.public.text");
  }
}
