// Stand-in for the host IDE's code insight helpers: this host postpones no formatting, so an element stays as it is.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public final class CodeInsightUtilCore {
  private CodeInsightUtilCore() {
  }

  /** The element after the postponed formatting of its file is done: here, the element itself. */
  public static <T extends PsiElement> T forcePsiPostprocessAndRestoreElement(T element) {
    return element;
  }
}
