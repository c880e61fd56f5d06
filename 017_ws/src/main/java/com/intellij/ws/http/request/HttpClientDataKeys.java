package com.intellij.ws.http.request;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.ui.HyperlinkLabel;

/**
 * Data the HTTP client hands to its actions: the variable a new environment file should define, and the link
 * that asked for the file.
 */
public final class HttpClientDataKeys {
  public static final DataKey<String> ENV_VARIABLE_DEFAULT_NAME = DataKey.create("HttpClient.EnvVariableDefaultName");
  public static final DataKey<HyperlinkLabel> CREATE_ENV_FILE_HYPERLINK_LABEL = DataKey.create("HttpClient.CreateEnvFileHyperlinkLabel");

  private HttpClientDataKeys() {
  }
}
