// Stand-in for the host IDE's change of a signature: the method and what it becomes.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiElement;

public interface ChangeInfo {
  ParameterInfo[] getNewParameters();

  PsiElement getMethod();

  boolean isNameChanged();

  String getNewName();

  boolean isReturnTypeChanged();

  boolean isParameterSetOrOrderChanged();
}
