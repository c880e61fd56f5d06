// Stand-in for the host IDE's quick fix that makes a missing directory that a path names, with the directories above it.
package com.intellij.codeInsight.daemon.quickFix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.psi.PsiElement;

import java.io.IOException;
import java.io.UncheckedIOException;

public class CreateDirectoryPathFix implements LocalQuickFix {
  private final NewFileLocation myLocation;

  /**
   * This stub ignores the element argument, whereas the host IDE's fix keeps that element as the
   * one it starts from.
   */
  public CreateDirectoryPathFix(PsiElement element, NewFileLocation location) {
    myLocation = location;
  }

  @Override
  public String getFamilyName() {
    return "Create directory";
  }

  @Override
  public String getName() {
    return "Create directory '" + myLocation.getNewFileName() + "'";
  }

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    String path = String.join("/", myLocation.getSubPath());
    try {
      VfsUtil.createDirectoryIfMissing(myLocation.getDirectory().getVirtualFile(), (path.isEmpty() ? "" : path + "/") + myLocation.getNewFileName());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
