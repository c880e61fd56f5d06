package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpScopeHolder;

/** A namespace. */
public interface PhpNamespace extends PhpNamedElement, PhpScopeHolder {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpNamespace;

  /** The statements of the namespace. */
  default GroupStatement getStatements() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof GroupStatement statements) return statements;
    }
    return null;
  }
}
