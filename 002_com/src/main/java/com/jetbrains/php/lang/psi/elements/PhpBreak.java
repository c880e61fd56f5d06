package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A break statement.
 */
public interface PhpBreak extends StatementWithArgument {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpBreak;

  PhpPsiElement getArgument();
}
