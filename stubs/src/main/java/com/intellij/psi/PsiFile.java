// Stand-in for the host IDE's PSI file: the root of a file's syntax tree, for a file on disk.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

public class PsiFile extends PsiElementBase {
  private static final IElementType FILE = new IElementType("FILE");
  private final Project myProject;
  private final VirtualFile myFile;

  public PsiFile(Project project, VirtualFile file) {
    super(FILE);
    myProject = project;
    myFile = file;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public String getName() {
    return myFile.getName();
  }

  public PsiDirectory getContainingDirectory() {
    VirtualFile parent = myFile.getParent();
    return parent == null ? null : new PsiDirectory(myProject, parent);
  }
}
