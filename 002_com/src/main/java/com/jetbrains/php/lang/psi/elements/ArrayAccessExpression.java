/*
 * An array access node that exposes the indexed value and its index, either of which may be null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * An array access: $a[1].
 */
public interface ArrayAccessExpression extends PhpExpression, RWAccess {
  /**
   * Matches any element implementing this interface, subtypes included, for condition-taking
   * PsiUtil lookups.
   */
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ArrayAccessExpression;

  @Nullable
  PhpPsiElement getValue();

  /**
   * The same as getValue().
   */
  default PhpPsiElement getValue_2() {
    return getValue();
  }

  @Nullable
  ArrayIndex getIndex();
}
