// Stand-in for the host IDE's line marker provider: the gutter marker of an element, if any.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

public interface LineMarkerProvider {
  LineMarkerInfo<?> getLineMarkerInfo(PsiElement element);
}
