// Stand-in for the host IDE's local inspection: builds a visitor that reports problems; the host walks a file's tree with it.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;

public abstract class LocalInspectionTool {
  public abstract PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly);

  /** What the host does to inspect a file: visits each element of its tree, parents before children. */
  public final List<ProblemDescriptor> inspect(PsiFile file) {
    ProblemsHolder holder = new ProblemsHolder();
    visit(file, buildVisitor(holder, false));
    return holder.getResults();
  }

  private static void visit(PsiElement element, PsiElementVisitor visitor) {
    visitor.visitElement(element);
    for (PsiElement child : element.getChildren()) {
      visit(child, visitor);
    }
  }
}
