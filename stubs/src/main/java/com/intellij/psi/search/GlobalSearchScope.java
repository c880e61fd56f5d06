// Stand-in for the host IDE's global search scope: the files of a project, all those under its directory.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

public class GlobalSearchScope extends SearchScope {
  private final Project myProject;

  private GlobalSearchScope(Project project) {
    myProject = project;
  }

  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope(project);
  }

  public Project getProject() {
    return myProject;
  }

  /** The files of the scope, read from the disk when asked; none for a project without a directory. */
  public List<VirtualFile> getFiles() {
    VirtualFile baseDir = myProject.getBaseDir();
    if (baseDir == null) return List.of();
    try (Stream<Path> paths = Files.walk(baseDir.toNioPath())) {
      return paths.filter(Files::isRegularFile).sorted().map(VirtualFile::new).toList();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
