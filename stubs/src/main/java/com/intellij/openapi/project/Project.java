// Stand-in for the host IDE's project: a project-level service container.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager {
  default boolean isDefault() {
    return false;
  }

  /** The directory the project was opened from; none for the default project. */
  default String getBasePath() {
    return null;
  }
}
