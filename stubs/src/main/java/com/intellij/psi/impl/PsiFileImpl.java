// Stand-in for the host IDE's PSI file: the top element of a file's tree, on disk in a project or made from text.
package com.intellij.psi.impl;

import com.intellij.lang.FileASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.tree.IElementType;

/**
 * The top of a file's tree, built on a FileElement. Its project, name and virtual file come from
 * the view provider, which is pointed back at it; validity is always true here.
 */
public class PsiFileImpl extends PsiElementBase implements PsiFile {
  private static final IElementType FILE = new IElementType("FILE");
  private final FileViewProvider myViewProvider;

  public PsiFileImpl(Project project, VirtualFile file) {
    this(FILE, new FileViewProvider(project, file.getName(), file, null, null));
  }

  public PsiFileImpl(IElementType fileType, FileViewProvider viewProvider) {
    super(new FileElement(fileType));
    myViewProvider = viewProvider;
    viewProvider.setPsi(this);
  }

  @Override
  public FileASTNode getNode() {
    return (FileASTNode)super.getNode();
  }

  @Override
  public Project getProject() {
    return myViewProvider.getProject();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @Override
  public String getName() {
    return myViewProvider.getName();
  }

  @Override
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public boolean isValid() {
    return true;
  }
}
