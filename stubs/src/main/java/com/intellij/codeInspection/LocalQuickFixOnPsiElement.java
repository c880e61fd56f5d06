// Stand-in for the host IDE's quick fix on elements it keeps: applied while they are still in their file's tree.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPsiElementPointer;

public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
  protected final SmartPsiElementPointer<PsiElement> myStartElement;
  protected final SmartPsiElementPointer<PsiElement> myEndElement;

  protected LocalQuickFixOnPsiElement(PsiElement element) {
    this(element, element);
  }

  protected LocalQuickFixOnPsiElement(PsiElement startElement, PsiElement endElement) {
    myStartElement = pointer(startElement);
    myEndElement = pointer(endElement);
  }

  private static SmartPsiElementPointer<PsiElement> pointer(PsiElement element) {
    // Unlike the host IDE's smart pointer, this one keeps the element itself, so an element that
    // reparsing replaces reads as null here instead of as its new counterpart.
    return () -> element != null && element.isValid() ? element : null;
  }

  public abstract String getText();

  @Override
  public String getName() {
    return getText();
  }

  public PsiElement getStartElement() {
    return myStartElement.getElement();
  }

  public PsiElement getEndElement() {
    return myEndElement.getElement();
  }

  public boolean isAvailable(Project project, PsiFile file, PsiElement startElement, PsiElement endElement) {
    return true;
  }

  public abstract void invoke(Project project, PsiFile file, PsiElement startElement, PsiElement endElement);

  /** Does nothing once its elements have left the tree. */
  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    PsiElement startElement = getStartElement();
    PsiElement endElement = getEndElement();
    if (startElement == null || endElement == null) return;
    PsiFile file = startElement.getContainingFile();
    if (isAvailable(project, file, startElement, endElement)) {
      invoke(project, file, startElement, endElement);
    }
  }
}
