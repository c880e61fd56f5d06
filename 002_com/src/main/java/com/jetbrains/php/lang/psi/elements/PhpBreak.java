/*
 * Models a break statement; its argument is the number of enclosing loops to leave, or null when
 * none is written.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A break statement.
 */
public interface PhpBreak extends StatementWithArgument {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpBreak;

  @Nullable
  PhpPsiElement getArgument();
}
