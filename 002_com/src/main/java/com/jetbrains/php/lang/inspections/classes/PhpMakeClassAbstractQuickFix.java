/*
 * Provides a quick fix that inserts the abstract keyword in front of a PHP class declaration. The
 * keyword token is taken from a parsed dummy snippet rather than built by hand.
 */
package com.jetbrains.php.lang.inspections.classes;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpMakeClassAbstractQuickFix extends LocalQuickFixOnPsiElement {
  public PhpMakeClassAbstractQuickFix(PhpClass clazz) {
    super(clazz);
  }

  @NotNull
  @Override
  public String getText() {
    // The label falls back to the family name when the stored element is no longer a class.
    PhpClass element = ObjectUtils.tryCast(getStartElement(), PhpClass.class);
    return element != null ? String.format("Make %s abstract", element.getName()) : getFamilyName();
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    PhpClass phpClass = ObjectUtils.tryCast(getStartElement(), PhpClass.class);

    if (phpClass == null) {
      return;
    }

    // The class is given a chance to become writable here, before the write action starts.
    if (!CommonRefactoringUtil.checkReadOnlyStatus(phpClass)) {
      return;
    }

    // The snippet is parsed only to obtain an abstract keyword token that can be inserted.
    PsiElement text =
      PhpPsiElementFactory.createFromText(project, PhpTokenTypes.kwABSTACT, "<?php abstract class A{}");

    WriteAction.run(() -> {
      // Putting the keyword before the first child places it ahead of the class keyword and any
      // other leading modifiers.
      phpClass.addBefore(text, phpClass.getFirstChild());
    });
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Make class abstract";
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
