// Stand-in for the host IDE's PSI tree helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  /** The nearest strict ancestor of the class, or null. */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement parent = element == null ? null : element.getParent(); parent != null; parent = parent.getParent()) {
      if (aClass.isInstance(parent)) return aClass.cast(parent);
    }
    return null;
  }

  /** The element itself, or the nearest sibling before it, that is not white space. */
  public static PsiElement skipWhitespacesBackward(PsiElement element) {
    while (element instanceof PsiWhiteSpace) element = element.getPrevSibling();
    return element;
  }
}
