package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/**
 * A PHP element of a file's tree.
 */
public interface PhpPsiElement extends PsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpPsiElement;
  PhpPsiElement[] EMPTY_ARRAY = new PhpPsiElement[0];

  PhpPsiElement getFirstPsiChild();

  PhpPsiElement getNextPsiSibling();

  PhpPsiElement getPrevPsiSibling();

  String getName();
}
