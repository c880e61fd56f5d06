// Stand-in for the host IDE's change signature processor: the registered usage processors find and change the usages, then the method.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.List;

public abstract class ChangeSignatureProcessorBase extends BaseRefactoringProcessor {
  protected final ChangeInfo myChangeInfo;

  protected ChangeSignatureProcessorBase(Project project, ChangeInfo changeInfo) {
    super(project);
    myChangeInfo = changeInfo;
  }

  /** The usages that the registered usage processors find. */
  public static UsageInfo[] findUsages(ChangeInfo changeInfo) {
    List<UsageInfo> usages = new ArrayList<>();
    for (ChangeSignatureUsageProcessor processor : ChangeSignatureUsageProcessor.EP_NAME.getExtensions()) {
      usages.addAll(List.of(processor.findUsages(changeInfo)));
    }
    return usages.toArray(UsageInfo.EMPTY_ARRAY);
  }

  /** Adds the conflicts that the registered usage processors find. */
  public static void collectConflictsFromExtensions(Ref<UsageInfo[]> refUsages, MultiMap<PsiElement, String> conflicts, ChangeInfo info) {
    for (ChangeSignatureUsageProcessor processor : ChangeSignatureUsageProcessor.EP_NAME.getExtensions()) {
      MultiMap<PsiElement, String> found = processor.findConflicts(info, refUsages);
      for (PsiElement element : found.keySet()) {
        for (String conflict : found.get(element)) conflicts.putValue(element, conflict);
      }
    }
  }

  public ChangeInfo getChangeInfo() {
    return myChangeInfo;
  }

  @Override
  protected UsageInfo[] findUsages() {
    return findUsages(myChangeInfo);
  }

  /** Each usage goes to the first processor that takes it, then the method to the first that takes it. */
  @Override
  protected void performRefactoring(UsageInfo[] usages) {
    ChangeSignatureUsageProcessor[] processors = ChangeSignatureUsageProcessor.EP_NAME.getExtensions();
    for (UsageInfo usage : usages) {
      for (ChangeSignatureUsageProcessor processor : processors) {
        if (processor.processUsage(myChangeInfo, usage, true, usages)) break;
      }
    }
    for (ChangeSignatureUsageProcessor processor : processors) {
      if (processor.processPrimaryMethod(myChangeInfo)) break;
    }
  }

  @Override
  protected String getCommandName() {
    return RefactoringBundle.message("changeSignature.refactoring.name");
  }
}
