// Stand-in for the host IDE's JSON PSI helpers.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

public final class JsonPsiUtil {
  private JsonPsiUtil() {
  }

  /** Whether the element is the name of the property it is in. */
  public static boolean isPropertyKey(PsiElement element) {
    return element.getParent() instanceof JsonProperty property && property.getNameElement() == element;
  }
}
