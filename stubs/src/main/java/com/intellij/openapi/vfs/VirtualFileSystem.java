// Stand-in for the host IDE's virtual file system: local files are read from disk each time, so there is nothing to refresh.
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;

public class VirtualFileSystem {
  static final VirtualFileSystem LOCAL = new VirtualFileSystem();

  public String getProtocol() {
    return StandardFileSystems.FILE_PROTOCOL;
  }

  /** The local file or directory at the path, or null when there is none. */
  public VirtualFile findFileByPath(String path) {
    Path file = Path.of(path);
    return Files.exists(file) ? new VirtualFile(file) : null;
  }

  public void refresh(boolean asynchronous) {
  }
}
