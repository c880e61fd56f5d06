// Stand-in for the host IDE's refactoring processor: finds the usages, lets the subclass check them (showing conflicts), then changes the code in one write command.
package com.intellij.refactoring;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.ui.ConflictsDialog;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.containers.MultiMap;

public abstract class BaseRefactoringProcessor {
  protected final Project myProject;

  protected BaseRefactoringProcessor(Project project) {
    myProject = project;
  }

  protected abstract UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages);

  protected abstract UsageInfo[] findUsages();

  /** Checks the usages before the change; false stops the refactoring. */
  protected boolean preprocessUsages(Ref<UsageInfo[]> refUsages) {
    prepareSuccessful();
    return true;
  }

  /** Called when the usages have been checked. */
  protected void prepareSuccessful() {
  }

  protected abstract void performRefactoring(UsageInfo[] usages);

  protected abstract String getCommandName();

  protected ConflictsDialog prepareConflictsDialog(MultiMap<PsiElement, String> conflicts, UsageInfo[] usages) {
    return new ConflictsDialog(myProject, conflicts);
  }

  /** Whether to go on: yes without conflicts, else as the user answers the conflicts dialog. */
  protected boolean showConflicts(MultiMap<PsiElement, String> conflicts, UsageInfo[] usages) {
    if (conflicts.isEmpty()) return true;
    boolean goOn = prepareConflictsDialog(conflicts, usages).showAndGet();
    if (goOn) prepareSuccessful();
    return goOn;
  }

  public void run() {
    Ref<UsageInfo[]> usages = new Ref<>(findUsages());
    if (!preprocessUsages(usages)) return;
    WriteCommandAction.writeCommandAction(myProject).withName(getCommandName()).run(() -> performRefactoring(usages.get()));
  }
}
