// Stand-in for the host IDE's inspection manager: makes the problem descriptors of a project's inspections.
package com.intellij.codeInspection;

import com.intellij.codeInspection.ex.ProblemDescriptorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public final class InspectionManager {
  private final Project myProject;

  private InspectionManager(Project project) {
    myProject = project;
  }

  /**
   * Each call makes a new manager here, unlike the host IDE, where a project holds a single
   * manager as its service.
   */
  public static InspectionManager getInstance(Project project) {
    return new InspectionManager(project);
  }

  public Project getProject() {
    return myProject;
  }

  public ProblemDescriptor createProblemDescriptor(PsiElement element, TextRange rangeInElement, String descriptionTemplate,
                                                   ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptorImpl(element, element, descriptionTemplate, fixes, highlightType, false, rangeInElement, onTheFly);
  }

  /** A problem on the elements from the start one to the end one. */
  public ProblemDescriptor createProblemDescriptor(PsiElement startElement, PsiElement endElement, String descriptionTemplate,
                                                   ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptorImpl(startElement, endElement, descriptionTemplate, fixes, highlightType, false, null, onTheFly);
  }

  public ProblemDescriptor createProblemDescriptor(PsiElement element, String descriptionTemplate, boolean onTheFly,
                                                   LocalQuickFix[] fixes, ProblemHighlightType highlightType) {
    return new ProblemDescriptorImpl(element, element, descriptionTemplate, fixes, highlightType, false, null, onTheFly);
  }
}
