// Stand-in for the host IDE's PSI directory: a directory of a project, with its files and subdirectories; a file added is written into it.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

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

  /** Writes the file, made from text, into the directory under its name; answers the file written, as parsed. */
  public PsiFile add(PsiElement element) {
    PsiFile file = (PsiFile)element;
    Path path = myFile.toNioPath().resolve(file.getName());
    try {
      Files.writeString(path, file.getText());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return PsiManager.getInstance(myProject).findFile(new VirtualFile(path));
  }

  public PsiDirectory findSubdirectory(String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null ? null : PsiManager.getInstance(myProject).findDirectory(child);
  }
}
