/*
 * Models a continue statement; its argument is the number of enclosing loops to skip to, or null
 * when none is written.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A continue statement.
 */
public interface PhpContinue extends StatementWithArgument {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpContinue;

  @Nullable
  PhpPsiElement getArgument();
}
