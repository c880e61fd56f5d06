/*
 * Base of PHP tree elements. It adds a type test, a shared empty array, navigation to the first
 * PHP child and to the PHP siblings on either side, and a name getter; each of these may return
 * null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A PHP element of a file's tree.
 */
public interface PhpPsiElement extends PsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpPsiElement;
  PhpPsiElement[] EMPTY_ARRAY = new PhpPsiElement[0];

  @Nullable
  PhpPsiElement getFirstPsiChild();

  @Nullable
  PhpPsiElement getNextPsiSibling();

  @Nullable
  PhpPsiElement getPrevPsiSibling();

  @Nullable
  String getName();
}
