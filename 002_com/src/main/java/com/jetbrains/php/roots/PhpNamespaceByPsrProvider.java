package com.jetbrains.php.roots;

import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;

import java.util.ArrayList;
import java.util.List;

/**
 * The namespace that PSR-0 gives the classes of a directory: its path from its source folder, each folder a part of the
 * namespace; "" for the source folder itself.
 */
public final class PhpNamespaceByPsrProvider {
  public static final PhpNamespaceByPsrProvider INSTANCE = new PhpNamespaceByPsrProvider();

  private PhpNamespaceByPsrProvider() {
  }

  /**
   * The namespaces the classes of the directory may have: none for a directory outside the source folders.
   */
  public List<String> suggestNamespaces(PsiDirectory directory) {
    List<String> namespaces = new ArrayList<>();
    VirtualFile file = directory.getVirtualFile();
    VirtualFile root = ProjectRootManager.getInstance(directory.getProject()).getFileIndex().getSourceRootForFile(file);
    if (root != null) {
      namespaces.add(String.join("\\", FileUtil.splitPath(root.toNioPath().relativize(file.toNioPath()).toString())));
    }
    return namespaces;
  }
}
