// Stand-in for the Python plug-in's dialog that creates a remote interpreter.
package com.jetbrains.python.remote;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Collection;

public class PyCreateRemoteInterpreterDialog extends PyEditRemoteInterpreterDialog {
  public PyCreateRemoteInterpreterDialog(Project project, Collection<Sdk> existingSdks) {
    super(project, existingSdks);
  }
}
