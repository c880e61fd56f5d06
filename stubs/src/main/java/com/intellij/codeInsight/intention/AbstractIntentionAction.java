// Stand-in for the host IDE's intention action base: its text, when it is offered and what it does.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class AbstractIntentionAction {
  public abstract String getText();

  public String getFamilyName() {
    return getText();
  }

  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    return true;
  }

  public abstract void invoke(Project project, Editor editor, PsiFile file);
}
