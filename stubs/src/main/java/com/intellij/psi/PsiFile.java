// Stand-in for the host IDE's PSI file: the top element of a parsed file's tree, with the file's name and, for a file on disk, the file and its directory.
package com.intellij.psi;

import com.intellij.lang.FileASTNode;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement, PsiFileSystemItem {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  String getName();

  @Override
  default VirtualFile getVirtualFile() {
    return null;
  }

  /** The top node of its syntax tree; null for a file that isn't parsed into one. */
  @Override
  default FileASTNode getNode() {
    return null;
  }

  /** Whether the file is on disk, not made from text. */
  default boolean isPhysical() {
    return getVirtualFile() != null;
  }

  /** Opens the file in an editor of its project. */
  default void navigate(boolean requestFocus) {
    FileEditorManager.getInstance(getProject()).openFile(getVirtualFile(), requestFocus);
  }

  /** The reference of the element at the offset or of the nearest of its parents that has one. */
  default PsiReference findReferenceAt(int offset) {
    for (PsiElement element = findElementAt(offset); element != null && element != this; element = element.getParent()) {
      if (element.getReference() != null) return element.getReference();
    }
    return null;
  }

  default PsiDirectory getContainingDirectory() {
    VirtualFile file = getVirtualFile();
    VirtualFile parent = file == null ? null : file.getParent();
    return parent == null ? null : new PsiDirectory(getProject(), parent);
  }

  default FileViewProvider getViewProvider() {
    FileViewProvider provider = new FileViewProvider(getProject(), getName(), getVirtualFile(), getText(), null);
    provider.setPsi(this);
    return provider;
  }
}
