/*
 * Models a method call, which is both a function call and a member reference through -> or ::.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A call of a method.
 */
public interface MethodReference extends FunctionReference, MemberReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof MethodReference;
}
