// Stand-in for the host IDE's virtual file helpers of the core.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  /** The topmost ancestor of the file: the root of its file system that holds it. */
  public static VirtualFile getRootFile(VirtualFile file) {
    while (file.getParent() != null) file = file.getParent();
    return file;
  }
}
