// Stand-in for the host IDE's fix on an element it keeps, offered both as a quick fix and as an intention.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class LocalQuickFixAndIntentionActionOnPsiElement extends LocalQuickFixOnPsiElement implements IntentionAction {
  protected LocalQuickFixAndIntentionActionOnPsiElement(PsiElement element) {
    super(element);
  }

  /** The editor is null when it is applied as a quick fix. */
  public abstract void invoke(Project project, PsiFile file, Editor editor, PsiElement startElement, PsiElement endElement);

  @Override
  public void invoke(Project project, PsiFile file, PsiElement startElement, PsiElement endElement) {
    invoke(project, file, null, startElement, endElement);
  }

  /** Offered while its elements are still in the file's tree and isAvailable on them says so. */
  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    PsiElement startElement = getStartElement();
    PsiElement endElement = getEndElement();
    return startElement != null && endElement != null && isAvailable(project, file, editor, startElement, endElement);
  }

  /** Applied as a quick fix, it is offered as it is with no editor. */
  @Override
  public boolean isAvailable(Project project, PsiFile file, PsiElement startElement, PsiElement endElement) {
    return isAvailable(project, file, null, startElement, endElement);
  }

  /** Whether it is offered on its elements; the editor is null when it is applied as a quick fix. */
  public boolean isAvailable(Project project, PsiFile file, Editor editor, PsiElement startElement, PsiElement endElement) {
    return true;
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) {
    PsiElement startElement = getStartElement();
    PsiElement endElement = getEndElement();
    if (startElement != null && endElement != null) invoke(project, file, editor, startElement, endElement);
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
