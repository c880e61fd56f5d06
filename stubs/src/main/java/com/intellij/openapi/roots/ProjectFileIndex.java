// Stand-in for the host IDE's project file index: where a file is among the project's modules' source folders; this host has no libraries.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class ProjectFileIndex {
  private final Project myProject;

  ProjectFileIndex(Project project) {
    myProject = project;
  }

  /** The innermost source folder that holds the file, or null. */
  public VirtualFile getSourceRootForFile(VirtualFile file) {
    ContentEntry entry = findSourceEntry(file);
    return entry == null ? null : entry.findSourceFolder(file);
  }

  /** Whether the file is in one of the source folders. */
  public boolean isInSourceContent(VirtualFile file) {
    return getSourceRootForFile(file) != null;
  }

  public boolean isInTestSourceContent(VirtualFile file) {
    ContentEntry entry = findSourceEntry(file);
    return entry != null && entry.isTestSource(entry.findSourceFolder(file));
  }

  public boolean isInLibrary(VirtualFile file) {
    return false;
  }

  private ContentEntry findSourceEntry(VirtualFile file) {
    if (file == null) return null;
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (ContentEntry entry : ModuleRootManager.getInstance(module).getContentEntries()) {
        if (entry.findSourceFolder(file) != null) return entry;
      }
    }
    return null;
  }
}
