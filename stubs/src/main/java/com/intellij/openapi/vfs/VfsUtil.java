// Stand-in for the host IDE's virtual file helpers.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileEditor.FileDocumentManager;

import java.io.IOException;
import java.nio.file.Files;

public final class VfsUtil {
  private VfsUtil() {
  }

  /** Files changed on disk by another program: the documents of those read already take their text again. */
  public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile... files) {
    FileDocumentManager.getInstance().reloadFiles(files);
  }

  /** The directory at the path relative to the parent, made with its missing parents. */
  public static VirtualFile createDirectoryIfMissing(VirtualFile parent, String relativePath) throws IOException {
    return new VirtualFile(Files.createDirectories(parent.toNioPath().resolve(relativePath)));
  }
}
