package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * The extends clause of a class or interface.
 */
public interface ExtendsList extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ExtendsList;

  @NotNull
  List<ClassReference> getReferenceElements();
}
