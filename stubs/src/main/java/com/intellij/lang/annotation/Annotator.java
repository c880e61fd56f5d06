// Stand-in for the host IDE's annotator: looks at one element of a file and adds its errors, warnings and highlighting to the holder.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

public interface Annotator {
  void annotate(PsiElement element, AnnotationHolder holder);
}
