// Stand-in for the host IDE's scratch file helper: this host keeps no scratch files.
package com.intellij.ide.scratch;

import com.intellij.openapi.vfs.VirtualFile;

public final class ScratchUtil {
  private ScratchUtil() {
  }

  public static boolean isScratch(VirtualFile file) {
    return false;
  }
}
