package com.jetbrains.python.newProject;

import com.intellij.openapi.projectRoots.Sdk;

/**
 * A project generator for a Python web framework, which it can install into the chosen interpreter.
 */
public interface PyFrameworkProjectGenerator {
  String getFrameworkTitle();

  boolean isFrameworkInstalled(Sdk sdk);

  boolean supportsPython3();
}
