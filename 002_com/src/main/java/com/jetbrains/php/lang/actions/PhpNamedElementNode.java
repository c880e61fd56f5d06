package com.jetbrains.php.lang.actions;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

/**
 * A PHP element in a list to choose from, shown by its name.
 */
public class PhpNamedElementNode {
  private final PhpNamedElement myElement;

  public PhpNamedElementNode(PhpNamedElement element) {
    myElement = element;
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  @Override
  public String toString() {
    return myElement.getName();
  }
}
