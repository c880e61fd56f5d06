// Stand-in for the host IDE's JSON dialect helpers: this host has standard JSON alone.
package com.intellij.json;

import com.intellij.json.psi.JsonFile;
import com.intellij.psi.PsiElement;

public final class JsonDialectUtil {
  private JsonDialectUtil() {
  }

  public static boolean isStandardJson(PsiElement element) {
    return element.getContainingFile() instanceof JsonFile;
  }
}
