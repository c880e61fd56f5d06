// Stand-in for the host IDE's parser definition: builds the PSI file for the file extensions it is registered for.
package com.intellij.lang;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public interface ParserDefinition {
  PsiFile createFile(Project project, VirtualFile file, String text);
}
