// Stand-in for the host IDE's method descriptor: the signature a change starts from.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface MethodDescriptor<P extends ParameterInfo, V> {
  String getName();

  List<P> getParameters();

  V getVisibility();

  PsiElement getMethod();
}
