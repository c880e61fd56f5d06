package com.intellij.ws.http.request.environment;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The environment a project's requests run with when none is asked for: the one last chosen, or none.
 */
public final class HttpRequestEnvironment {
  private volatile String myDefaultEnvName;

  @Nullable
  public static String getDefaultEnvName(@NotNull Project project) {
    return project.getService(HttpRequestEnvironment.class).myDefaultEnvName;
  }

  public static void setDefaultEnvName(@NotNull Project project, @Nullable String envName) {
    project.getService(HttpRequestEnvironment.class).myDefaultEnvName = envName;
  }
}
