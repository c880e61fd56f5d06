// Stand-in for the host IDE's problem descriptor: a problem from a start to an end element (or a range within one element).
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.Objects;

public class ProblemDescriptorImpl implements ProblemDescriptor {
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;
  private final String myDescriptionTemplate;
  private final LocalQuickFix[] myFixes;
  private final ProblemHighlightType myHighlightType;
  private final TextRange myRangeInElement;

  /**
   * isAfterEndOfLine and onTheFly are ignored. The elements are stored as given, without the
   * validity checks the host IDE's descriptor makes.
   */
  public ProblemDescriptorImpl(PsiElement startElement, PsiElement endElement, String descriptionTemplate, LocalQuickFix[] fixes,
                               ProblemHighlightType highlightType, boolean isAfterEndOfLine, TextRange rangeInElement, boolean onTheFly) {
    myStartElement = startElement;
    myEndElement = endElement;
    myDescriptionTemplate = descriptionTemplate;
    myFixes = fixes == null ? LocalQuickFix.EMPTY_ARRAY : Arrays.stream(fixes).filter(Objects::nonNull).toArray(LocalQuickFix[]::new);
    myHighlightType = highlightType;
    myRangeInElement = rangeInElement;
  }

  @Override
  public PsiElement getPsiElement() {
    if (myStartElement == myEndElement) return myStartElement;
    for (PsiElement parent = myStartElement.getParent(); parent != null; parent = parent.getParent()) {
      if (PsiTreeUtil.isAncestor(parent, myEndElement, true)) return parent;
    }
    return null;
  }

  @Override
  public PsiElement getStartElement() {
    return myStartElement;
  }

  @Override
  public PsiElement getEndElement() {
    return myEndElement;
  }

  @Override
  public TextRange getTextRangeInElement() {
    return myRangeInElement;
  }

  @Override
  public String getDescriptionTemplate() {
    return myDescriptionTemplate;
  }

  @Override
  public ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }

  @Override
  public LocalQuickFix[] getFixes() {
    return myFixes;
  }

  @Override
  public String toString() {
    return myDescriptionTemplate;
  }
}
