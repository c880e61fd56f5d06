// Stand-in for the host IDE's lookup: the completion popup in an editor of a project, at a PSI element.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public interface Lookup {
  Project getProject();

  /** The element at the caret where completion was invoked; null where there is none. */
  PsiElement getPsiElement();
}
