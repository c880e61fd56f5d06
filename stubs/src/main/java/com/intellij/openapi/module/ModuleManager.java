// Stand-in for the host IDE's module manager: a project opened from a directory has one module, whose content root is that directory.
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

/**
 * Builds one module on the first call that finds a base path, named after the project's base
 * directory and rooted there; the IDE's module manager loads modules from the project's
 * configuration instead.
 */
public final class ModuleManager {
  private final Project myProject;
  private Module[] myModules;

  public ModuleManager(Project project) {
    myProject = project;
  }

  public static ModuleManager getInstance(Project project) {
    return project.getService(ModuleManager.class);
  }

  public synchronized Module[] getModules() {
    if (myModules == null) {
      String basePath = myProject.getBasePath();
      if (basePath == null) return new Module[0];
      VirtualFile baseDir = new VirtualFile(Path.of(basePath));
      Module module = new ModuleImpl(baseDir.getName(), myProject);
      ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
      model.addContentEntry(baseDir);
      model.commit();
      myModules = new Module[]{module};
    }
    return myModules.clone();
  }

  private static final class ModuleImpl extends ComponentManagerImpl implements Module {
    private final String myName;
    private final Project myProject;

    ModuleImpl(String name, Project project) {
      super("module");
      myName = name;
      myProject = project;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public Project getProject() {
      return myProject;
    }

    @Override
    public String toString() {
      return "Module " + myName;
    }
  }
}
