// Stand-in for the host IDE's code style manager: the formatter isn't rebuilt, so reformatting leaves an element's text as it is.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public final class CodeStyleManager {
  private static final CodeStyleManager ourInstance = new CodeStyleManager();

  public static CodeStyleManager getInstance(Project project) {
    return ourInstance;
  }

  public PsiElement reformat(PsiElement element) {
    return element;
  }
}
