// Stand-in for the host IDE's local file lookup by path.
package org.jetbrains.io;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public final class LocalFileFinder {
  private LocalFileFinder() {
  }

  /** The file at the path, or null when it doesn't exist. */
  public static VirtualFile findFile(String path) {
    try {
      Path file = Path.of(path);
      return Files.exists(file) ? new VirtualFile(file) : null;
    }
    catch (InvalidPathException e) {
      return null;
    }
  }
}
