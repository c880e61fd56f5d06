// Stand-in for the host IDE's place for a new file: a directory, the path of directories under it and the new file's name.
package com.intellij.codeInsight.daemon.quickFix;

import com.intellij.psi.PsiDirectory;

import java.util.List;

public final class NewFileLocation {
  private final PsiDirectory myDirectory;
  private final List<String> mySubPath;
  private final String myNewFileName;

  public NewFileLocation(PsiDirectory directory, List<String> subPath, String newFileName) {
    myDirectory = directory;
    mySubPath = subPath;
    myNewFileName = newFileName;
  }

  public PsiDirectory getDirectory() {
    return myDirectory;
  }

  public List<String> getSubPath() {
    return mySubPath;
  }

  public String getNewFileName() {
    return myNewFileName;
  }
}
