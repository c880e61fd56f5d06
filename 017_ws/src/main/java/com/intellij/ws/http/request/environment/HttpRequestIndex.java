package com.intellij.ws.http.request.environment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The environments of the environment files beside a request file. In an environment file each top-level key is an
 * environment and the keys of its object are its variables; a private file's value wins over a public one's.
 */
public final class HttpRequestIndex {
  private HttpRequestIndex() {
  }

  /**
   * The environment names, sorted.
   */
  @NotNull
  public static List<String> getAllEnvironments(@NotNull Project project, @Nullable PsiFile context) {
    Set<String> names = new TreeSet<>();
    for (VirtualFile file : getEnvironmentFiles(context)) {
      names.addAll(read(file).keySet());
    }
    return new ArrayList<>(names);
  }

  @NotNull
  public static Set<String> getAllVariables(@NotNull Project project, @NotNull String envName, @Nullable PsiFile context) {
    return getVariables(project, envName, context).keySet();
  }

  /**
   * The variables of the environment with their values.
   */
  @NotNull
  public static Map<String, String> getVariables(@NotNull Project project, @NotNull String envName, @Nullable PsiFile context) {
    Map<String, String> variables = new LinkedHashMap<>();
    for (VirtualFile file : getEnvironmentFiles(context)) {
      Map<String, String> environment = read(file).get(envName);
      if (environment != null) variables.putAll(environment);
    }
    return variables;
  }

  /**
   * The environment files that define the environment, public ones first.
   */
  @NotNull
  public static List<VirtualFile> getEnvironmentFiles(@NotNull Project project, @NotNull String envName, @Nullable PsiFile context) {
    return getEnvironmentFiles(context).stream().filter(file -> read(file).containsKey(envName)).toList();
  }

  private static List<VirtualFile> getEnvironmentFiles(@Nullable PsiFile context) {
    VirtualFile dir = context == null ? null : context.getVirtualFile().getParent();
    if (dir == null) return Collections.emptyList();
    return Stream.concat(Stream.of(HttpRequestEnvironmentInputFilter.ENV_FILE_NAMES), Stream.of(HttpRequestEnvironmentInputFilter.ENV_PRIVATE_FILE_NAMES))
      .map(dir::findChild)
      .filter(file -> file != null)
      .toList();
  }

  /**
   * Environment name to its variables; a file that can't be read or isn't a JSON object has none.
   */
  private static Map<String, Map<String, String>> read(@NotNull VirtualFile file) {
    Map<String, Map<String, String>> environments = new LinkedHashMap<>();
    JsonElement root;
    try {
      root = JsonParser.parseString(Files.readString(file.toNioPath()));
    }
    catch (IOException | JsonParseException e) {
      return environments;
    }
    if (!root.isJsonObject()) return environments;
    for (Map.Entry<String, JsonElement> environment : root.getAsJsonObject().entrySet()) {
      if (!environment.getValue().isJsonObject()) continue;
      Map<String, String> variables = new LinkedHashMap<>();
      for (Map.Entry<String, JsonElement> variable : ((JsonObject)environment.getValue()).entrySet()) {
        JsonElement value = variable.getValue();
        variables.put(variable.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
      }
      environments.put(environment.getKey(), variables);
    }
    return environments;
  }
}
