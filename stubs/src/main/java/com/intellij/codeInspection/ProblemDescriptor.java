// Stand-in for the host IDE's problem descriptor: one problem an inspection found, on an element, with its message.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  PsiElement getPsiElement();

  String getDescriptionTemplate();
}
