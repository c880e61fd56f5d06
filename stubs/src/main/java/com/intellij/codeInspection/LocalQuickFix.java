// Stand-in for the host IDE's quick fix: a change offered with a problem, applied to the project on request.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface LocalQuickFix {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  String getFamilyName();

  default String getName() {
    return getFamilyName();
  }

  void applyFix(Project project, ProblemDescriptor descriptor);

  /** Whether the host applies the fix inside a write action; a fix that asks the user first takes its own. */
  default boolean startInWriteAction() {
    return true;
  }
}
