// Stand-in for the host IDE's test finder helper: an element is a test when a registered test finder says so.
package com.intellij.testIntegration;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

public final class TestFinderHelper {
  private static final ExtensionPointName<TestFinder> EP_NAME = ExtensionPointName.create("com.intellij.testFinder");

  private TestFinderHelper() {
  }

  public static boolean isTest(PsiElement element) {
    return EP_NAME.getExtensionList().stream().anyMatch(finder -> finder.isTest(element));
  }
}
