package com.jetbrains.python.newProject;

import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.NotNull;

/**
 * A project generator for a Python web framework, which it can install into the chosen interpreter.
 */
public interface PyFrameworkProjectGenerator {
  @NotNull
  String getFrameworkTitle();

  boolean isFrameworkInstalled(@NotNull Sdk sdk);

  boolean supportsPython3();
}
