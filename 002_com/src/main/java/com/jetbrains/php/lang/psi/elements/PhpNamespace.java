package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpScopeHolder;

/** A namespace. */
public interface PhpNamespace extends PhpNamedElement, PhpScopeHolder {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpNamespace;
}
