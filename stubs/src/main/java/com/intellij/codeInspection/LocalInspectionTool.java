// Stand-in for the host IDE's local inspection: builds a visitor that reports problems; the host walks a file's tree, and the fragments injected into it, with it. Its name shown is its registration's.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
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

  /**
   * The name the inspection is registered and configured under: the shortName of its localInspection registration, else its
   * class name without "Inspection".
   */
  public String getShortName() {
    return PluginManagerCore.getRegistrations("com.intellij.localInspection").stream()
      .filter(registration -> registration.className().equals(getClass().getName()) && registration.attributes().containsKey("shortName"))
      .map(registration -> registration.attributes().get("shortName")).findFirst()
      .orElse(getClass().getSimpleName().replaceFirst("Inspection$", ""));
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

  /** Whether the host runs the inspection on the file at all. */
  public boolean isAvailableForFile(PsiFile file) {
    return true;
  }

  /** Whether a problem on the element is kept from the user. */
  public boolean isSuppressedFor(PsiElement element) {
    return false;
  }

  /** The fixes offered beside a problem on the element that keep it from being reported. */
  public SuppressQuickFix[] getBatchSuppressActions(PsiElement element) {
    return new SuppressQuickFix[0];
  }

  /**
   * What the host does to inspect a file: has each element of its tree, parents before children, accept the visitor, and keeps
   * the problems that aren't suppressed. The run is on the fly, as in an editor. Before their names are listed, the fixes that are
   * intentions too are asked whether they are available, as intentions are.
   */
  public final List<ProblemDescriptor> inspect(PsiFile file) {
    ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(file.getProject()), file, true);
    if (isAvailableForFile(file)) {
      visit(file, buildVisitor(holder, true, new LocalInspectionToolSession()));
    }
    List<ProblemDescriptor> problems = holder.getResults().stream().filter(problem -> !isSuppressedFor(problem.getPsiElement())).toList();
    for (ProblemDescriptor problem : problems) {
      for (LocalQuickFix fix : problem.getFixes()) {
        if (fix instanceof IntentionAction) ((IntentionAction)fix).isAvailable(file.getProject(), null, file);
      }
    }
    return problems;
  }

  private static void visit(PsiElement element, PsiElementVisitor visitor) {
    if (element instanceof PsiFile file) {
      visitor.visitFile(file);
    }
    else {
      element.accept(visitor);
    }
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      visit(child, visitor);
    }
    if (element.getProject() != null) {
      for (PsiFile injected : InjectedLanguageManager.getInstance(element.getProject()).getInjectedPsiFiles(element)) {
        visit(injected, visitor);
      }
    }
  }
}
