/*
 * Deletes one PSI element and can serve both as an inspection quick fix and as an intention, with
 * a label given by the caller. Both invoke paths delete the start element. The intention path
 * first checks that the element can still be obtained.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpDeleteElementQuickFix extends LocalQuickFixOnPsiElement implements IntentionAction {
  private final String myText;

  public PhpDeleteElementQuickFix(@NotNull PsiElement element, String text) {
    super(element);
    myText = text;
  }

  @NotNull
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @Override
  public String getText() {
    return getFamilyName();
  }

  @NotNull
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @Override
  public String getFamilyName() {
    return myText;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // Quick-fix path: the platform supplies the element directly.
    startElement.delete();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    // getStartElement returns null when the pointed element no longer exists; in that case nothing
    // is deleted.
    final PsiElement startPsiElement = getStartElement();
    if(startPsiElement != null) {
      startPsiElement.delete();
    }
  }

  @Override
  public boolean startInWriteAction() {
    // The platform wraps the intention invoke in a write action, which the delete call requires.
    return true;
  }
}
