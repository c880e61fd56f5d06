package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A call of a function.
 */
public interface FunctionReference extends PhpReference, ParameterListOwner {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof FunctionReference;

  ParameterList getParameterList();

  PsiElement[] getParameters();

  PsiElement getParameter(int index);
}
