package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** An array literal: [1, 2] or array('a' => 1). */
public interface ArrayCreationExpression extends PhpExpression {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ArrayCreationExpression;

  Iterable<ArrayHashElement> getHashElements();
}
