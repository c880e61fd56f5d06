package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** The return type a function declares. */
public interface PhpReturnType extends PhpTypedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpReturnType;
}
