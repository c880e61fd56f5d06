package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * Gives more types of an element than its code says; the providers registered under com.jetbrains.php.typeProvider3.
 */
public interface PhpTypeProvider3 {
  ExtensionPointName<PhpTypeProvider3> EP_NAME = ExtensionPointName.create("com.jetbrains.php.typeProvider3");

  /**
   * The types, or signatures of them, of the element; null or empty for none.
   */
  @Nullable
  PhpType getType(PsiElement element);
}
