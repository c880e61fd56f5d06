// Stand-in for the host IDE's suppression fix: a quick fix that keeps an inspection's problems at a place from being reported.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public interface SuppressQuickFix extends LocalQuickFix {
  boolean isAvailable(Project project, PsiElement context);

  /** Whether it suppresses every inspection, not just one. */
  default boolean isSuppressAll() {
    return false;
  }
}
