// Stand-in for the host IDE's file modification service: whether a file may be changed; there is no version control to ask.
package com.intellij.codeInsight;

import com.intellij.psi.PsiFile;

public final class FileModificationService {
  private static final FileModificationService ourInstance = new FileModificationService();

  public static FileModificationService getInstance() {
    return ourInstance;
  }

  public boolean prepareFileForWrite(PsiFile file) {
    return file != null && file.isWritable();
  }
}
