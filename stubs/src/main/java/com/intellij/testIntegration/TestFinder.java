// Stand-in for the host IDE's test finder: tells which elements are tests; plug-ins register theirs.
package com.intellij.testIntegration;

import com.intellij.psi.PsiElement;

public interface TestFinder {
  boolean isTest(PsiElement element);
}
