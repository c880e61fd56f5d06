package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

/**
 * An element with a type.
 */
public interface PhpTypedElement extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpTypedElement;

  PhpType getType();

  /**
   * The type its declaration states; none by default.
   */
  default PhpType getDeclaredType() {
    return PhpType.EMPTY;
  }

  /**
   * The type found from its value or use; by default its type.
   */
  default PhpType getInferredType() {
    return getType();
  }
}
