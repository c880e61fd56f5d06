// Stand-in for the host IDE's project helpers: a project's directory.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;

public final class ProjectUtil {
  private ProjectUtil() {
  }

  /** The project's base directory; null for the default project. */
  public static VirtualFile guessProjectDir(Project project) {
    return project.getBaseDir();
  }
}
