package com.jetbrains.php.config.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

/**
 * Where PHP's own classes are declared for the analysis: the phpRuntime folder of the plug-in's resources.
 */
public final class PhpRuntimeLibraryRootsProvider {
  private static final URL ROOT = PhpRuntimeLibraryRootsProvider.class.getResource("/phpRuntime");

  private PhpRuntimeLibraryRootsProvider() {
  }

  /**
   * The folders of the PHP runtime's declarations, the same for every project; none where they aren't a folder on disk.
   */
  public static Set<VirtualFile> getLibraryRoots(Project project) {
    if (ROOT == null || !"file".equals(ROOT.getProtocol())) return Collections.emptySet();
    try {
      VirtualFile root = LocalFileSystem.getInstance().findFileByPath(Path.of(ROOT.toURI()).toString());
      return root == null ? Collections.emptySet() : Collections.singleton(root);
    }
    catch (URISyntaxException e) {
      return Collections.emptySet();
    }
  }
}
