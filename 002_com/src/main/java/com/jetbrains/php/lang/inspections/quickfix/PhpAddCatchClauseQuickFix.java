/*
 * Adds a catch clause to the nearest try statement whose main block holds the element. The element
 * is held through a smart pointer, so the fix still finds it after the file has changed. applyFix
 * climbs outward past try statements where the element is only in a catch or finally part, then
 * builds the clause with createCatch from the element's uncaught exceptions. The clause is
 * inserted before the finally block.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.inspections.probablyBug.PhpUnhandledExceptionInspection;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Try;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a catch clause of the exceptions the element throws uncaught to the try statement whose block it is in.
 */
public class PhpAddCatchClauseQuickFix extends PhpQuickFixBase {
  private final SmartPsiElementPointer<PsiElement> myElement;

  public PhpAddCatchClauseQuickFix(PsiElement element) {
    // A smart pointer follows the element across edits; getElement returns null once the element
    // is gone.
    myElement = SmartPointerManager.createPointer(element);
  }

  @Override
  public @NotNull String getFamilyName() {
    return PhpBundle.message("quickfix.add.catch.clause");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = myElement.getElement();
    Try tryStatement = element != null ? PhpPsiUtil.getParentByCondition(element, Try.INSTANCEOF) : null;
    // A try whose catch or finally holds the element doesn't catch it, so the search moves to the
    // next outer try. The test is non-strict, so an element that is the block itself also counts.
    while (tryStatement != null && !PsiTreeUtil.isAncestor(tryStatement.getStatement(), element, false)) {
      tryStatement = PhpPsiUtil.getParentByCondition(tryStatement, Try.INSTANCEOF);
    }
    if (tryStatement == null) return;
    Catch clause = createCatch(project, element, PhpUnhandledExceptionInspection.Companion.getExceptionClasses(element));
    // The anchor is null when there is no finally block.
    PsiElement anchor = tryStatement.getFinallyBlock();
    tryStatement.addBefore(new PsiWhiteSpace(" "), anchor);
    PsiElement added = tryStatement.addBefore(clause, anchor);
    // A space after the clause is added only when a finally block follows it.
    if (anchor != null) tryStatement.addAfter(new PsiWhiteSpace(" "), added);
  }

  /**
   * "catch (A | B $e) {}" of the exceptions, named as code at the element may name them.
   */
  static Catch createCatch(Project project, PsiElement element, Set<PhpType> exceptions) {
    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(element);
    // Several exceptions form one multi-catch, e.g. "A | B".
    String names = exceptions.stream().map(type -> PhpDocUtil.getTypePresentation(project, type, scope)).collect(Collectors.joining(" | "));
    // The clause is parsed inside a throwaway try, because a catch cannot stand alone; its empty
    // body contains a line break.
    return PhpPsiElementFactory.createFromText(project, Catch.class, "try {} catch (" + names + " $e) {\n}");
  }
}
