// Stand-in for the host IDE's smart element pointer: answers the element while it is still in a file's tree, else null.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();

  /** The element's project; null once the element has left its file's tree. */
  default Project getProject() {
    E element = getElement();
    return element != null ? element.getProject() : null;
  }
}
