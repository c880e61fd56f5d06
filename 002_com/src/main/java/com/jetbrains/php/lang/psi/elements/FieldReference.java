package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;

/** A reference to a field: $a->b or A::$b. */
public interface FieldReference extends MemberReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof FieldReference;
}
