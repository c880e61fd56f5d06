// Stand-in for the host IDE's problem descriptor: one problem an inspection found, on an element or a range of it, with its message and fixes.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  /** The element the problem is on: the start element, or the parent of the start and end elements where they differ. */
  PsiElement getPsiElement();

  PsiElement getStartElement();

  PsiElement getEndElement();

  /** The part of the element's text the problem is on; null for all of it. */
  TextRange getTextRangeInElement();

  /** The message; "#ref" stands for the text the problem is on. */
  String getDescriptionTemplate();

  ProblemHighlightType getHighlightType();

  default LocalQuickFix[] getFixes() {
    return LocalQuickFix.EMPTY_ARRAY;
  }
}
