// Stand-in for the host IDE's path mapping provider: where a remote interpreter's mappings come from besides the project's own.
package com.intellij.remote;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;

import java.util.List;

public abstract class PathMappingProvider {
  public static final ExtensionPointName<PathMappingProvider> EP_NAME = ExtensionPointName.create("com.intellij.remote.pathMappingProvider");

  public abstract String getProviderPresentableName(RemoteSdkAdditionalData<?> data);

  public abstract boolean accepts(RemoteSdkAdditionalData<?> data);

  public abstract PathMappingSettings getPathMappingSettings(Project project, RemoteSdkAdditionalData<?> data);

  /** The registered providers that accept the interpreter's data. */
  public static List<PathMappingProvider> getSuitableMappingProviders(RemoteSdkAdditionalData<?> data) {
    return EP_NAME.getExtensionList().stream().filter(provider -> provider.accepts(data)).toList();
  }
}
