// Stand-in for the Python plug-in's project synchronizer: copies a project's files between this machine and a remote interpreter's.
package com.jetbrains.python.remote;

import com.intellij.openapi.module.Module;

import java.util.function.Consumer;

public interface PyProjectSynchronizer {
  /** Copies the module's files in that direction, then tells the callback whether that succeeded. */
  void syncProject(Module module, PySyncDirection syncDirection, Consumer<Boolean> callback);
}
