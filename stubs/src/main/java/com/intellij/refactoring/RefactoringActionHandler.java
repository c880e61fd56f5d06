// Stand-in for the host IDE's refactoring handler: runs a refactoring at the caret of an editor, or on chosen elements.
package com.intellij.refactoring;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface RefactoringActionHandler {
  void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext);

  /** Runs the refactoring on elements chosen outside an editor; a handler that needs an editor does nothing here. */
  default void invoke(Project project, PsiElement[] elements, DataContext dataContext) {
  }
}
