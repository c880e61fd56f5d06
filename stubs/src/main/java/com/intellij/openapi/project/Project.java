// Stand-in for the host IDE's project: a project-level service container for a directory.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.vfs.VirtualFile;

public interface Project extends ComponentManager, Disposable {
  default boolean isDefault() {
    return false;
  }

  /** The project's directory; null for the default project. */
  String getBasePath();

  VirtualFile getBaseDir();

  /** What is registered with the project goes with it (Disposer); the project itself holds nothing more to release. */
  @Override
  default void dispose() {
  }
}
