package com.jetbrains.php.lang.intentions.changeVisibility;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Field;

/** Changing the visibility of class members. */
public abstract class PhpChangeVisibilityIntentionBase {
  /** The text of the field's or constant's value, or null without one. */
  public static String getDefaultValueText(Field field) {
    PsiElement value = field.getDefaultValue();
    return value == null ? null : value.getText();
  }
}
