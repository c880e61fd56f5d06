// Stand-in for the host IDE's local inspection: builds a visitor that reports problems; the host walks a file's tree, and the fragments injected into it, with it. Its name shown is its registration's.
package com.intellij.codeInspection;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;

import javax.swing.JComponent;

public abstract class LocalInspectionTool {
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() { };
  }

  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly, LocalInspectionToolSession session) {
    return buildVisitor(holder, isOnTheFly);
  }

  /** The name the inspection is registered and configured under: by default its class name without "Inspection". */
  public String getShortName() {
    return getClass().getSimpleName().replaceFirst("Inspection$", "");
  }

  /** The id its problems are suppressed and keyed by: its short name. */
  public String getID() {
    return getShortName();
  }

  /** The name shown for the inspection: the one its registration gives, else its short name. */
  public String getDisplayName() {
    return PluginManagerCore.getRegistrations("com.intellij.localInspection").stream()
      .filter(registration -> registration.className().equals(getClass().getName()) && registration.attributes().containsKey("displayName"))
      .map(registration -> registration.attributes().get("displayName")).findFirst().orElse(getShortName());
  }

  /** The settings groups the inspection is shown under. */
  public String[] getGroupPath() {
    return new String[0];
  }

  /** The panel of the inspection's options; none by default. */
  public JComponent createOptionsPanel() {
    return null;
  }

  public boolean isEnabledByDefault() {
    return false;
  }

  /** What the host does to inspect a file: visits each element of its tree, parents before children. */
  public final List<ProblemDescriptor> inspect(PsiFile file) {
    ProblemsHolder holder = new ProblemsHolder();
    visit(file, buildVisitor(holder, false, new LocalInspectionToolSession()));
    return holder.getResults();
  }

  private static void visit(PsiElement element, PsiElementVisitor visitor) {
    if (element instanceof PsiFile file) {
      visitor.visitFile(file);
    }
    else {
      visitor.visitElement(element);
    }
    for (PsiElement child : element.getChildren()) {
      visit(child, visitor);
    }
    if (element.getProject() != null) {
      for (PsiFile injected : InjectedLanguageManager.getInstance(element.getProject()).getInjectedPsiFiles(element)) {
        visit(injected, visitor);
      }
    }
  }
}
