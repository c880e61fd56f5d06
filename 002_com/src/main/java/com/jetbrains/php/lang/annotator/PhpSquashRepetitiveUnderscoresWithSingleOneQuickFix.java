/*
 * Quick fix that rewrites a numeric literal so that each run of two or more underscores becomes a
 * single underscore. The expression is held through a smart pointer. Both the displayed text and
 * `invoke` derive the new number text with the same regex.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.PhpExpression;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpSquashRepetitiveUnderscoresWithSingleOneQuickFix implements IntentionAction {
  private final SmartPsiElementPointer<PhpExpression> myElementPointer;

  public PhpSquashRepetitiveUnderscoresWithSingleOneQuickFix(@NotNull PhpExpression element) {
    myElementPointer = SmartPointerManager.getInstance(element.getProject()).createSmartPsiElementPointer(element);
  }

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
    // If the element was invalidated, the generic family name is shown instead of a preview.
    PhpExpression element = myElementPointer.getElement();
    if (element == null) {
      return getFamilyName();
    }
    return "Replace with " + getNumberTextWithSquashedUnderscores(element.getText());
  }

  private static String getNumberTextWithSquashedUnderscores(@NotNull String text) {
    // Each run of two or more underscores becomes one, so `1__000___0` becomes `1_000_0`; text
    // without a double underscore is returned unchanged.
    return text.replaceAll("__+", "_");

  }

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
    return "Squash repetitive underscores";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    PhpExpression element = myElementPointer.getElement();
    if (element == null) return;
    // Parses the squashed text as a NUMBER element; a null result leaves the original untouched.
    PsiElement newElement = PhpPsiElementFactory.createFromText(project, PhpElementTypes.NUMBER, getNumberTextWithSquashedUnderscores(element.getText()));
    if (newElement == null) return;
    element.replace(newElement);
  }

  @Override
  public boolean startInWriteAction() {
    // True so `element.replace` runs inside the write action the platform opens.
    return true;
  }
}
