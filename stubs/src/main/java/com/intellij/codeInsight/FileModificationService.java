// Stand-in for the host IDE's file modification service: whether a file may be changed before a change is made to it; there is no version control to ask.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public final class FileModificationService {
  private static final FileModificationService ourInstance = new FileModificationService();

  public static FileModificationService getInstance() {
    return ourInstance;
  }

  /** Whether the file of the element (or the file itself) may be written; this host has no version control to make a read-only file writable. */
  public boolean prepareFileForWrite(PsiElement element) {
    return element != null && element.isWritable();
  }
}
