// Stand-in for the host IDE's virtual file helpers of the core.
package com.intellij.openapi.vfs;

import java.util.Set;

public class VfsUtilCore {
  /** Whether the file is one of the roots or lies under one. */
  public static boolean isUnder(VirtualFile file, Set<VirtualFile> roots) {
    for (VirtualFile each = file; each != null; each = each.getParent()) {
      if (roots.contains(each)) return true;
    }
    return false;
  }

  /** The topmost ancestor of the file: the root of its file system that holds it. */
  public static VirtualFile getRootFile(VirtualFile file) {
    while (file.getParent() != null) file = file.getParent();
    return file;
  }
}
