/*
 * Sets up a Python run configuration for a new Pyramid project. It is created from the Python
 * configuration type's factory for the module. It is then pointed at the pserve script, with
 * development.ini as its only argument and the project's base directory as its working directory.
 */
package com.jetbrains.pyramid.project;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.run.PyRunConfigurationFactory;
import com.jetbrains.python.run.PythonConfigurationType;
import com.jetbrains.python.run.PythonRunConfiguration;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.Collections;

/**
 * Pyramid project helpers.
 */
public final class PyramidUtils {
  private PyramidUtils() {
  }

  /**
   * A run configuration that serves the project's development.ini with the pserve script beside the interpreter.
   */
  public static void createRunConfigurations(@NotNull Module module, @NotNull VirtualFile baseDir) {
    RunnerAndConfigurationSettings settings =
      PyRunConfigurationFactory.getInstance().createRunConfiguration(module, PythonConfigurationType.getInstance().getFactory());
    PythonRunConfiguration configuration = (PythonRunConfiguration)settings.getConfiguration();
    Sdk sdk = configuration.getSdk();
    // With an interpreter, pserve is taken from beside its home path: for example, /env/bin/python
    // gives /env/bin/pserve. Without an interpreter, the bare name pserve is used.
    configuration.setScriptName(sdk == null ? "pserve" : Path.of(sdk.getHomePath()).resolveSibling("pserve").toString());
    configuration.setScriptParameters(Collections.singletonList("development.ini"));
    configuration.setWorkingDirectory(baseDir.getPath());
  }
}
