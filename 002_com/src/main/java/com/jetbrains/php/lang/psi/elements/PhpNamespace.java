package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import org.jetbrains.annotations.Nullable;

/**
 * A namespace.
 */
public interface PhpNamespace extends PhpNamedElement, PhpScopeHolder {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpNamespace;

  /**
   * The statements of the namespace.
   */
  @Nullable
  default GroupStatement getStatements() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof GroupStatement) return (GroupStatement)child;
    }
    return null;
  }

  /**
   * Whether it is written namespace A { ... }, not namespace A; with the statements after it.
   */
  default boolean isBraced() {
    GroupStatement statements = getStatements();
    return statements != null && PhpPsiUtil.isOfType(statements.getFirstChild(), PhpTokenTypes.chLBRACE);
  }
}
