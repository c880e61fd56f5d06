// Stand-in for the host IDE's problems holder: collects the problems an inspection reports on one file.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final InspectionManager myManager;
  private final boolean myOnTheFly;
  private final List<ProblemDescriptor> myResults = new ArrayList<>();

  /**
   * The file argument is ignored, unlike the host IDE's holder, which keeps the file and checks
   * the problems reported against it.
   */
  public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
    myManager = manager;
    myOnTheFly = onTheFly;
  }

  public void registerProblem(PsiElement element, String descriptionTemplate, LocalQuickFix... fixes) {
    registerProblem(element, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(PsiElement element, String descriptionTemplate, ProblemHighlightType highlightType, LocalQuickFix... fixes) {
    registerProblem(element, descriptionTemplate, highlightType, null, fixes);
  }

  public void registerProblem(PsiElement element, String descriptionTemplate, ProblemHighlightType highlightType,
                              TextRange rangeInElement, LocalQuickFix... fixes) {
    registerProblem(myManager.createProblemDescriptor(element, rangeInElement, descriptionTemplate, highlightType, myOnTheFly, fixes));
  }

  public void registerProblem(PsiElement element, TextRange rangeInElement, String descriptionTemplate, LocalQuickFix... fixes) {
    registerProblem(element, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, rangeInElement, fixes);
  }

  /** A problem on the text of a reference within its element. */
  public void registerProblem(PsiReference reference, String descriptionTemplate, ProblemHighlightType highlightType) {
    registerProblem(reference.getElement(), descriptionTemplate, highlightType, reference.getRangeInElement());
  }

  public void registerProblem(ProblemDescriptor problemDescriptor) {
    myResults.add(problemDescriptor);
  }

  public List<ProblemDescriptor> getResults() {
    return myResults;
  }

  public Project getProject() {
    return myManager.getProject();
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }
}
