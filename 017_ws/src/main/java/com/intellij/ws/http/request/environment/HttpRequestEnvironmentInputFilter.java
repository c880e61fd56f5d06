package com.intellij.ws.http.request.environment;

/**
 * Which files are HTTP client environment files: the public ones, shared with the project, and the private ones,
 * whose values are kept out of version control. The first name of each list is the one new files get.
 */
public final class HttpRequestEnvironmentInputFilter {
  public static final String[] ENV_FILE_NAMES = {"http-client.env.json"};
  public static final String[] ENV_PRIVATE_FILE_NAMES = {"http-client.private.env.json"};

  private HttpRequestEnvironmentInputFilter() {
  }
}
