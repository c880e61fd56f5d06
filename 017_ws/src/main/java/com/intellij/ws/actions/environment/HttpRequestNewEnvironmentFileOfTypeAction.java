package com.intellij.ws.actions.environment;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ws.rest.client.RestClientBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the environment file of one type in the current directory; disabled while the directory has one.
 */
abstract class HttpRequestNewEnvironmentFileOfTypeAction extends HttpRequestNewEnvironmentFileAction {
  private final String myFileName;
  private final String myText;

  protected HttpRequestNewEnvironmentFileOfTypeAction(@NotNull EnvironmentType type, @NotNull String textKey, @NotNull String descriptionKey) {
    super(RestClientBundle.message(textKey), RestClientBundle.message(descriptionKey));
    myFileName = getEnvFilename(type);
    myText = RestClientBundle.message(textKey);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null && !isFileExistsInCurrentDirectory(e, myFileName));
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    // The file's name is its template's name.
    createHttpClientEnvFile(e, myFileName, myFileName);
  }

  @NotNull
  @Override
  public String getDetailedDescription() {
    return myText;
  }
}
