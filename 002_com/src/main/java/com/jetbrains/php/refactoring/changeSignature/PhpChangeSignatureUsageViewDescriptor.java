/*
 * Feeds the usage view of the refactoring with the elements of the found usages, and with the
 * bundle texts for its header and its reference count.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewBundle;
import com.intellij.usageView.UsageViewDescriptor;
import com.jetbrains.php.PhpBundle;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

/**
 * What the change signature refactoring changes: the function's declarations and calls.
 */
public class PhpChangeSignatureUsageViewDescriptor implements UsageViewDescriptor {
  private final UsageInfo[] myUsages;

  public PhpChangeSignatureUsageViewDescriptor(UsageInfo[] usages) {
    myUsages = usages;
  }

  @Override
  public PsiElement @NotNull [] getElements() {
    // Each usage gives its element, in the order of the usages.
    return Arrays.stream(myUsages).map(UsageInfo::getElement).toArray(PsiElement[]::new);
  }

  @NotNull
  @Override
  public String getProcessedElementsHeader() {
    return PhpBundle.message("change.signature.usages.header");
  }

  @NotNull
  @Override
  public String getCodeReferencesText(int usagesCount, int filesCount) {
    // The count text from the platform bundle is wrapped in the PHP bundle's message.
    return PhpBundle.message("change.signature.references.to.be.changed", UsageViewBundle.getReferencesString(usagesCount, filesCount));
  }
}
