package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * Gives more types of an element as signatures of its own key; the providers registered under com.jetbrains.php.typeProvider2.
 */
public interface PhpTypeProvider2 {
  ExtensionPointName<PhpTypeProvider2> EP_NAME = ExtensionPointName.create("com.jetbrains.php.typeProvider2");

  /**
   * The key its signatures start with after "#".
   */
  char getKey();

  /**
   * The signatures of the element's types without "#" and the key, joined by "|"; null for none.
   */
  @Nullable
  String getType(PsiElement element);
}
