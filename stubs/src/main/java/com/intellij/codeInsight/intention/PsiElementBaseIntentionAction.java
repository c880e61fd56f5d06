// Stand-in for the host IDE's intention on the element at the caret: offered where isAvailable says for the leaf at the caret, and applied to it.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class PsiElementBaseIntentionAction implements IntentionAction {
  private String myText = "";

  @Override
  public String getText() {
    return myText;
  }

  protected void setText(String text) {
    myText = text;
  }

  public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

  public abstract void invoke(Project project, Editor editor, PsiElement element);

  @Override
  public final boolean isAvailable(Project project, Editor editor, PsiFile file) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    return element != null && isAvailable(project, editor, element);
  }

  @Override
  public final void invoke(Project project, Editor editor, PsiFile file) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    if (element != null) invoke(project, editor, element);
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
