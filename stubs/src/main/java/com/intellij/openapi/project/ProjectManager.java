// Stand-in for the host IDE's project manager: holds the default project and the projects opened for directories.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManagerImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProjectManager {
  private static final ProjectManager ourInstance = new ProjectManager();
  private final Project myDefaultProject = new ProjectImpl(null);
  private final List<Project> myOpenProjects = new CopyOnWriteArrayList<>();

  public static ProjectManager getInstance() {
    return ourInstance;
  }

  public Project getDefaultProject() {
    return myDefaultProject;
  }

  /** Opens a project for the directory: its base path, with services of its own. */
  public Project openProject(Path directory) {
    Project project = new ProjectImpl(directory.toAbsolutePath().normalize());
    myOpenProjects.add(project);
    return project;
  }

  public Project[] getOpenProjects() {
    return myOpenProjects.toArray(new Project[0]);
  }

  private static final class ProjectImpl extends ComponentManagerImpl implements Project {
    private final Path myBasePath;
    private final MessageBus myMessageBus = new MessageBus();

    ProjectImpl(Path basePath) {
      super("project");
      myBasePath = basePath;
    }

    @Override
    public boolean isDefault() {
      return myBasePath == null;
    }

    @Override
    public String getBasePath() {
      return myBasePath == null ? null : myBasePath.toString();
    }

    @Override
    public VirtualFile getBaseDir() {
      return myBasePath == null ? null : new VirtualFile(myBasePath);
    }

    @Override
    public MessageBus getMessageBus() {
      return myMessageBus;
    }
  }
}
