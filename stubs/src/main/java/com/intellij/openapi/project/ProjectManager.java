// Stand-in for the host IDE's project manager: holds the default project and the projects opened for directories.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManagerImpl;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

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

  /** Opens a project for the directory (its base path, services of its own) and marks it initialized. */
  public Project openProject(Path directory) {
    return openProject(directory, project -> { });
  }

  /**
   * Opens a project for the directory and sets it up (as a new project's generator does); once the work that the set-up
   * started on pooled threads is done, the project is marked initialized.
   */
  public Project openProject(Path directory, Consumer<Project> setUp) {
    Project project = new ProjectImpl(directory.toAbsolutePath().normalize());
    myOpenProjects.add(project);
    setUp.accept(project);
    ForkJoinPool.commonPool().awaitQuiescence(1, TimeUnit.MINUTES);
    StartupManager.getInstance(project).projectInitialized();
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
