// Stand-in for the host IDE's file reference helper: for the files it takes, the contexts paths are resolved in and the fixes for a path that finds nothing.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;

import java.util.Collection;
import java.util.List;

public abstract class FileReferenceHelper {
  public List<? extends LocalQuickFix> registerFixes(FileReference reference) {
    return List.of();
  }

  public abstract Collection<PsiFileSystemItem> getContexts(Project project, VirtualFile file);

  public abstract boolean isMine(Project project, VirtualFile file);

  /** The directory or file PSI of the file, or null when it has none. */
  public static PsiFileSystemItem getPsiFileSystemItem(Project project, VirtualFile file) {
    PsiManager manager = PsiManager.getInstance(project);
    return file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
  }
}
