/*
 * Models a function call as a reference with an argument list; both getParameterList and
 * getParameter may return null, so callers must check.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A call of a function.
 */
public interface FunctionReference extends PhpReference, ParameterListOwner {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof FunctionReference;

  @Nullable
  ParameterList getParameterList();

  PsiElement[] getParameters();

  @Nullable
  PsiElement getParameter(int index);
}
