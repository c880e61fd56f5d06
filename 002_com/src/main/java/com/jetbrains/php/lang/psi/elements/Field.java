package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.Nullable;

/**
 * A field or a constant of a class.
 */
public interface Field extends PhpClassMember {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Field;
  ArrayFactory<Field> ARRAY_FACTORY = Field[]::new;

  boolean isConstant();

  /**
   * The value it is given where it is declared, or null.
   */
  @Nullable
  PsiElement getDefaultValue();

  @Nullable
  String getDefaultValuePresentation();
}
