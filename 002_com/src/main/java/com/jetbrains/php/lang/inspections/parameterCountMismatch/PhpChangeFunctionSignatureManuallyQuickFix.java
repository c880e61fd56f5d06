/*
 * A quick fix on a call's argument list that lets the user edit the target's signature by hand in
 * the change signature dialog. The availability check and invoke both resolve the call from the
 * argument list's parent and take the first target; invoke then moves to the super method before
 * showing the dialog.
 */
package com.jetbrains.php.lang.inspections.parameterCountMismatch;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureDialog;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureHandler;
import com.jetbrains.php.refactoring.changeSignature.PhpMethodDescriptor;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the change signature dialog on the function (its super method where it has one) that a call reaches.
 */
public class PhpChangeFunctionSignatureManuallyQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  public PhpChangeFunctionSignatureManuallyQuickFix(ParameterList element) {
    super(element);
  }

  @Override
  public @NotNull String getText() {
    return "Change signature...";
  }

  @Override
  public @NotNull String getFamilyName() {
    return getText();
  }

  @Override
  public boolean isAvailable(Project project, PsiFile file, Editor editor, PsiElement startElement, PsiElement endElement) {
    // Offered only for a function that the from-usage fix also judges able to have its signature
    // changed.
    return PhpChangeFunctionSignatureFromUsageQuickFix.supportChangeSignature(getFunction(startElement));
  }

  @Override
  public void invoke(Project project, PsiFile file, Editor editor, PsiElement startElement, PsiElement endElement) {
    Function function = PhpChangeSignatureHandler.getSuperMethod(getFunction(startElement));
    // No dialog opens when no super method or function is found.
    if (function != null) new PhpChangeSignatureDialog(project, new PhpMethodDescriptor(function), startElement).show();
  }

  @Override
  public boolean startInWriteAction() {
    // A modal dialog can't be shown inside a write action, so the fix starts outside one.
    return false;
  }

  private static Function getFunction(PsiElement argumentsList) {
    // The element is the argument list, so its parent is the call; of several targets only the
    // first counts, and no target gives null.
    return ContainerUtil.getFirstItem(PhpWorkaroundUtil.resolveTargetFunctions(argumentsList.getParent()));
  }
}
