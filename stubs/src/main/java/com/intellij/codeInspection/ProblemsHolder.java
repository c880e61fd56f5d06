// Stand-in for the host IDE's problems holder: collects the problems an inspection reports on one file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final List<ProblemDescriptor> myResults = new ArrayList<>();

  public void registerProblem(PsiElement element, String descriptionTemplate) {
    registerProblem(element, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
  }

  public void registerProblem(PsiElement element, String descriptionTemplate, ProblemHighlightType highlightType, LocalQuickFix... fixes) {
    myResults.add(new ProblemDescriptor() {
      @Override
      public PsiElement getPsiElement() {
        return element;
      }

      @Override
      public String getDescriptionTemplate() {
        return descriptionTemplate;
      }

      @Override
      public LocalQuickFix[] getFixes() {
        return fixes;
      }
    });
  }

  public List<ProblemDescriptor> getResults() {
    return myResults;
  }
}
