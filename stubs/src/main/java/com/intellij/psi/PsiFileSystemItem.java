// Stand-in for the host IDE's file or directory PSI: the file it is.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem {
  VirtualFile getVirtualFile();
}
