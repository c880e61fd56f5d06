/*
 * Models the implements clause of a class; getReferenceElements returns a list that is never null,
 * holding the named interfaces as class references.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * The implements clause of a class.
 */
public interface ImplementsList extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ImplementsList;

  @NotNull
  List<ClassReference> getReferenceElements();
}
