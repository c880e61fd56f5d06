/*
 * Models a new expression; the class reference and the argument list may each be missing, so both
 * getters can return null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A new expression.
 */
public interface NewExpression extends PhpExpression, ParameterListOwner {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof NewExpression;

  @Nullable
  ClassReference getClassReference();

  @Nullable
  ParameterList getParameterList();

  PsiElement[] getParameters();
}
