// Stand-in for the host IDE's quick fix wrapper: applies a problem's fix as a user's choice does, in a write command.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;

public final class QuickFixWrapper {
  private QuickFixWrapper() {
  }

  /** Applies the problem's fix of the index in a write command named after the fix. */
  public static void invoke(ProblemDescriptor descriptor, int index) {
    LocalQuickFix fix = descriptor.getFixes()[index];
    Project project = descriptor.getPsiElement().getProject();
    WriteCommandAction.writeCommandAction(project).withName(fix.getName()).run(() -> fix.applyFix(project, descriptor));
  }
}
