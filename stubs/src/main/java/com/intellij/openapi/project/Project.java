// Stand-in for the host IDE's project: a project-level service container for a directory.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;

public interface Project extends ComponentManager {
  default boolean isDefault() {
    return false;
  }

  /** Projects stay open for the session here. */
  default boolean isDisposed() {
    return false;
  }

  /** The project's directory; null for the default project. */
  String getBasePath();

  VirtualFile getBaseDir();
}
