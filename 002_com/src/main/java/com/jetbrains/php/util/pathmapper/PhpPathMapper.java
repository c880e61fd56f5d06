package com.jetbrains.php.util.pathmapper;

import com.intellij.openapi.project.Project;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import org.jetbrains.annotations.NotNull;

/**
 * Maps the paths that the project's interpreter sees back to the project's local paths: through the remote
 * interpreter's path mappings, and as they are for a local interpreter.
 */
public final class PhpPathMapper {
  private final PathMappingSettings myMappings;

  private PhpPathMapper(@NotNull PathMappingSettings mappings) {
    myMappings = mappings;
  }

  @NotNull
  public static PhpPathMapper create(@NotNull Project project) {
    PhpInterpreter interpreter = PhpProjectConfigurationFacade.getInstance(project).getInterpreter();
    PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
    if (interpreter != null && interpreter.isRemote() && manager != null) {
      return new PhpPathMapper(manager.createPathMappings(project, interpreter.getPhpSdkAdditionalData()));
    }
    return new PhpPathMapper(new PathMappingSettings());
  }

  @NotNull
  public String getLocalPath(@NotNull String path) {
    return myMappings.convertToLocal(path);
  }
}
