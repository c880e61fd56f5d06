/*
 * Provides a quick fix that removes final from a PHP method by rewriting its modifier as plain
 * implemented. The label shows the method's short name, and the edit runs in an explicit write
 * action after a read-only check.
 */
package com.jetbrains.php.lang.inspections.classes;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.quickfix.PhpChangeMethodModifiersQuickFix;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpMakeMethodNonFinalQuickFix extends LocalQuickFixOnPsiElement {
  public PhpMakeMethodNonFinalQuickFix(Method method) {
    super(method);
  }

  @NotNull
  @Override
  public String getText() {
    // The label falls back to the family name when the stored element is no longer a method.
    Method method = ObjectUtils.tryCast(getStartElement(), Method.class);

    if (method == null) {
      return getFamilyName();
    }

    // Only the short form of the method's FQN is shown, keeping the label brief.
    return String.format("Make %s non-final", PhpLangUtil.toPresentableFQN(PhpLangUtil.toShortName(method.getFQN())));
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    Method method = ObjectUtils.tryCast(startElement, Method.class);

    if (method == null) {
      return;
    }

    if (!CommonRefactoringUtil.checkReadOnlyStatus(method)) {
      return;
    }

    // Only the abstractness of the current modifier changes, to IMPLEMENTED, which clears final;
    // the access and static parts come from the existing modifier.
    WriteAction.run(() -> PhpChangeMethodModifiersQuickFix.changeMethodModifier(method, method.getModifier().copy(PhpModifier.Abstractness.IMPLEMENTED)));
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Make method non-final";
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
