// Stand-in for the host IDE's element patterns: the pattern of any PSI element, to narrow down.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;

public final class PlatformPatterns {
  private PlatformPatterns() {
  }

  public static PsiElementPattern psiElement() {
    return new PsiElementPattern(e -> e instanceof PsiElement);
  }
}
