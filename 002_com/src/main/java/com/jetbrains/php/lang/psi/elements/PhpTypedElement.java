package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.jetbrains.annotations.NotNull;

/**
 * An element with a type.
 */
public interface PhpTypedElement extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpTypedElement;

  @NotNull
  PhpType getType();

  /**
   * The type its declaration states; none by default.
   */
  @NotNull
  default PhpType getDeclaredType() {
    return PhpType.EMPTY;
  }

  /**
   * The type found from its value or use; by default its type.
   */
  @NotNull
  default PhpType getInferredType() {
    return getType();
  }
}
