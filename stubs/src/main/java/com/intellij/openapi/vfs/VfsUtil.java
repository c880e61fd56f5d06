// Stand-in for the host IDE's virtual file helpers.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.nio.file.Files;

public final class VfsUtil {
  private VfsUtil() {
  }

  /** The directory at the path relative to the parent, made with its missing parents. */
  public static VirtualFile createDirectoryIfMissing(VirtualFile parent, String relativePath) throws IOException {
    return new VirtualFile(Files.createDirectories(parent.toNioPath().resolve(relativePath)));
  }
}
