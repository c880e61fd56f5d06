// Stand-in for the host IDE's PSI directory: a directory of a project, with its files and subdirectories.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class PsiDirectory implements PsiFileSystemItem {
  private final Project myProject;
  private final VirtualFile myFile;

  public PsiDirectory(Project project, VirtualFile file) {
    myProject = project;
    myFile = file;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public boolean isValid() {
    return myFile.isValid();
  }

  public PsiFile findFile(String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null ? null : PsiManager.getInstance(myProject).findFile(child);
  }

  public PsiDirectory findSubdirectory(String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null ? null : PsiManager.getInstance(myProject).findDirectory(child);
  }
}
