package com.jetbrains.php.injection;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

/**
 * The strings of PHP code that other languages are injected into.
 */
public final class PhpInjectionUtil {
  private PhpInjectionUtil() {
  }

  /**
   * The string literal a language is injected into for the element: the element itself, if it is one; else null.
   */
  public static PsiElement getLargestStringLiteral(PsiElement element) {
    return element instanceof StringLiteralExpression ? element : null;
  }
}
