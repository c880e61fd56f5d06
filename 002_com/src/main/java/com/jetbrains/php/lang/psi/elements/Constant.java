package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A constant declared with const or define().
 */
public interface Constant extends PhpNamedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Constant;

  @Nullable
  PsiElement getValue();

  /**
   * How its value shows: the value's text, or null for none.
   */
  @Nullable
  default String getValuePresentation() {
    PsiElement value = getValue();
    return value != null ? value.getText() : null;
  }
}
