// Stand-in for the host IDE's change signature usage processor: a language's part of a signature change, registered as refactoring.changeSignatureUsageProcessor.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

public interface ChangeSignatureUsageProcessor {
  ExtensionPointName<ChangeSignatureUsageProcessor> EP_NAME =
    new ExtensionPointName<>("com.intellij.refactoring.changeSignatureUsageProcessor", ChangeSignatureUsageProcessor.class);

  UsageInfo[] findUsages(ChangeInfo info);

  MultiMap<PsiElement, String> findConflicts(ChangeInfo info, Ref<UsageInfo[]> refUsages);

  /** Changes the usage if it is one of this processor's; answers whether it was. */
  boolean processUsage(ChangeInfo changeInfo, UsageInfo usageInfo, boolean beforeMethodChange, UsageInfo[] usages);

  /** Changes the method's own declaration if it is one of this processor's; answers whether it was. */
  boolean processPrimaryMethod(ChangeInfo changeInfo);
}
