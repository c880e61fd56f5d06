/*
 * A catch clause that exposes the caught class names as a list, plus the nullable variable and
 * block.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A catch clause.
 */
public interface Catch extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Catch;

  List<ClassReference> getExceptionTypes();

  @Nullable
  Variable getException();

  @Nullable
  GroupStatement getStatement();
}
