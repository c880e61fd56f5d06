// Stand-in for the host IDE's local file system: finds the files on disk by path.
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;

public class LocalFileSystem extends VirtualFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  /** The same as findFileByPath: local files are read from disk each time, so there is nothing to refresh. */
  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }

  /** The file or directory at the path; null where there is none. */
  public VirtualFile findFileByPath(String path) {
    Path file = Path.of(path);
    return Files.exists(file) ? new VirtualFile(file) : null;
  }
}
