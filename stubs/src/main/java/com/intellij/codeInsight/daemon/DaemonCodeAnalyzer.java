// Stand-in for the host IDE's code analysis daemon: this host highlights a file when asked (line markers, inlay hints), so a restart has no pass to start again.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public final class DaemonCodeAnalyzer {
  public static DaemonCodeAnalyzer getInstance(Project project) {
    return project.getService(DaemonCodeAnalyzer.class);
  }

  public void restart(PsiFile file) {
  }
}
