package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayFactory;

/** A rule of a trait use: what a method of the trait is called or which one wins. */
public interface PhpTraitUseRule extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpTraitUseRule;
  ArrayFactory<PhpTraitUseRule> ARRAY_FACTORY = PhpTraitUseRule[]::new;

  Method[] getMethods();
}
