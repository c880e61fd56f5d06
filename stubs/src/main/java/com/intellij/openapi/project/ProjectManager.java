// Stand-in for the host IDE's project manager: holds the default project.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManagerImpl;

public final class ProjectManager {
  private static final ProjectManager ourInstance = new ProjectManager();
  private final Project myDefaultProject = new ProjectImpl();

  public static ProjectManager getInstance() {
    return ourInstance;
  }

  public Project getDefaultProject() {
    return myDefaultProject;
  }

  private static final class ProjectImpl extends ComponentManagerImpl implements Project {
    ProjectImpl() {
      super("project");
    }

    @Override
    public boolean isDefault() {
      return true;
    }
  }
}
