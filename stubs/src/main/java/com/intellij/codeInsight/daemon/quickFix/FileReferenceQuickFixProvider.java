// Stand-in for the host IDE's quick fixes of file references: where a file or directory that a path names would be made.
package com.intellij.codeInsight.daemon.quickFix;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;

import java.util.List;

public final class FileReferenceQuickFixProvider {
  private FileReferenceQuickFixProvider() {
  }

  /** The directory of the reference's file, the path's directories before the new name, and the name; null for a file on no disk. */
  public static NewFileLocation getNewFileLocation(FileReference reference, String newFileName, boolean isDirectory) {
    PsiFile file = reference.getElement().getContainingFile();
    VirtualFile directory = file == null || file.getVirtualFile() == null ? null : file.getVirtualFile().getParent();
    if (directory == null) return null;
    List<String> path = FileUtil.splitPath(reference.getPath());
    return new NewFileLocation(PsiManager.getInstance(file.getProject()).findDirectory(directory), path.subList(0, Math.max(0, path.size() - 1)), newFileName);
  }
}
