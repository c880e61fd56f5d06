package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * The parameters of a function, or the arguments of a call.
 */
public interface ParameterList extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ParameterList;

  PsiElement[] getParameters();

  @Nullable
  PsiElement getParameter(int index);
}
