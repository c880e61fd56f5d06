// Stand-in for the host IDE's intention action base: its text, when it is offered and what it does.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class AbstractIntentionAction implements IntentionAction {
  @Override
  public abstract String getText();

  @Override
  public String getFamilyName() {
    return getText();
  }

  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public abstract void invoke(Project project, Editor editor, PsiFile file);

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
