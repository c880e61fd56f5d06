// Stand-in for the host IDE's intention action: a fix or intention offered in a file, what it is called and what it does.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface IntentionAction {
  IntentionAction[] EMPTY_ARRAY = new IntentionAction[0];

  String getText();

  String getFamilyName();

  boolean isAvailable(Project project, Editor editor, PsiFile file);

  void invoke(Project project, Editor editor, PsiFile file);

  /** Whether the host runs it in a write action; this host has no write lock. */
  boolean startInWriteAction();
}
