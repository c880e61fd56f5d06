// Stand-in for the host IDE's PSI file of a file on disk in a project.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

public class PsiFileImpl extends PsiElementBase implements PsiFile {
  private static final IElementType FILE = new IElementType("FILE");
  private final Project myProject;
  private final VirtualFile myFile;

  public PsiFileImpl(Project project, VirtualFile file) {
    super(FILE);
    myProject = project;
    myFile = file;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public String getName() {
    return myFile.getName();
  }
}
