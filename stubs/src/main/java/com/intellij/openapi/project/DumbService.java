// Stand-in for the host IDE's dumb mode service: this host computes its indexes when asked, so it is never in dumb mode.
package com.intellij.openapi.project;

public final class DumbService {
  public static DumbService getInstance(Project project) {
    return project.getService(DumbService.class);
  }

  public boolean isDumb() {
    return false;
  }
}
