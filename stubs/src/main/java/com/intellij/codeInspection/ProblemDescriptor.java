// Stand-in for the host IDE's problem descriptor: one problem an inspection found, on an element, with its message and fixes.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  PsiElement getPsiElement();

  String getDescriptionTemplate();

  default LocalQuickFix[] getFixes() {
    return new LocalQuickFix[0];
  }
}
