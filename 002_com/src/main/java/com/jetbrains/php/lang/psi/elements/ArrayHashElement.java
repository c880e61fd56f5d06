package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A key => value entry of an array literal.
 */
public interface ArrayHashElement extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ArrayHashElement;

  @Nullable
  PhpPsiElement getKey();

  @Nullable
  PhpPsiElement getValue();
}
