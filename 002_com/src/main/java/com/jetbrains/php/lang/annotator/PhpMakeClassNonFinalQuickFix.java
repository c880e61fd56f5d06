/*
 * Removes the final keyword from a PHP class declaration. Both invoke entry points call
 * removeFinalModifier. That method re-reads the class from the start element, makes sure its file
 * is writable, looks for a final token among the class node's direct children and deletes it
 * inside its own write action. Because startInWriteAction is false, the read-only check runs
 * before any write action starts.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpMakeClassNonFinalQuickFix extends LocalQuickFixOnPsiElement implements IntentionAction {
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Make class non-final";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    removeFinalModifier();
  }

  private void removeFinalModifier() {
    // The result is null when the pointer has lost its element or the element is not a PhpClass.
    final PhpClass phpClass = (PhpClass)ObjectUtils.tryCast(getStartElement(), PhpClass.class);
    if (phpClass == null) return;
    // Stops if the file cannot be made writable.
    if (!CommonRefactoringUtil.checkReadOnlyStatus(phpClass)) return;

    // Only direct children of the class node are searched. A class without a final token is left
    // unchanged.
    final ASTNode finalNode = phpClass.getNode().findChildByType(PhpTokenTypes.kwFINAL);
    if (finalNode == null) return;

    // An explicit write action is needed because the platform does not start one for this fix.
    WriteAction.run(() -> finalNode.getPsi().delete());
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  public PhpMakeClassNonFinalQuickFix(PhpClass clazz) {
    super(clazz);
  }

  @NotNull
  @Override
  public String getText() {
    final PhpClass phpClass = (PhpClass)ObjectUtils.tryCast(getStartElement(), PhpClass.class);
    if (phpClass == null) return getFamilyName();
    // For a class whose presentable FQN is \App\Foo, the label reads "Make \App\Foo non-final". If
    // the class is gone, the family name is shown instead.
    return String.format("Make %s non-final", PhpLangUtil.toPresentableFQN(phpClass.getFQN()));
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    removeFinalModifier();
  }
}
