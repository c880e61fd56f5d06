// Stand-in for the host IDE's file content: the file an index reads, and its PSI.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public final class FileContent {
  private final VirtualFile myFile;
  private final PsiFile myPsiFile;

  public FileContent(VirtualFile file, PsiFile psiFile) {
    myFile = file;
    myPsiFile = psiFile;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public PsiFile getPsiFile() {
    return myPsiFile;
  }
}
