// Stand-in for the host IDE's smart element pointer: answers the element while it is still in a file's tree, else null.
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();
}
