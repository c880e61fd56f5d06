package com.intellij.ws.http.request;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiFileImpl;

/**
 * An HTTP request file: request blocks between "###" separator lines.
 */
public final class HttpRequestPsiFile extends PsiFileImpl {
  public HttpRequestPsiFile(Project project, VirtualFile file) {
    super(project, file);
  }
}
