/*
 * Wraps the statement that holds a flagged element in a try block. The catch clause lists the
 * exception classes that PhpUnhandledExceptionInspection finds for that element. A smart pointer
 * keeps the element, so applyFix starts from it rather than from the descriptor. applyFix does
 * nothing once the element is gone or sits in no statement. PhpAddCatchClauseQuickFix builds the
 * catch text, and the whole try is parsed from text and put in the statement's place.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.probablyBug.PhpUnhandledExceptionInspection;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Try;

import org.jetbrains.annotations.NotNull;

/**
 * Puts the statement the element is in into a try block, with a catch clause of the exceptions the element throws uncaught.
 */
public class PhpSurroundWithTryCatchQuickFix extends PhpQuickFixBase {
  private final SmartPsiElementPointer<PsiElement> myElement;

  public PhpSurroundWithTryCatchQuickFix(PsiElement element) {
    myElement = SmartPointerManager.createPointer(element);
  }

  @Override
  public @NotNull String getFamilyName() {
    return PhpBundle.message("quickfix.surround.with.try.catch");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = myElement.getElement();
    Statement statement = element != null ? PhpPsiUtil.getParentByCondition(element, false, Statement.INSTANCEOF) : null;
    if (statement == null) return;
    String catchText = PhpAddCatchClauseQuickFix.createCatch(project, element, PhpUnhandledExceptionInspection.Companion.getExceptionClasses(element)).getText();
    // The statement is copied as text between the braces. For example, foo(); becomes "try
    // {\nfoo();\n} " followed by the catch text.
    statement.replace(PhpPsiElementFactory.createFromText(project, Try.class, "try {\n" + statement.getText() + "\n} " + catchText));
  }
}
