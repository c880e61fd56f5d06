/*
 * A class name reference that adds the context it is used in, which is never null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.completion.ClassUsageContext;
import org.jetbrains.annotations.NotNull;

/**
 * A name of a class.
 */
public interface ClassReference extends PhpReference {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof ClassReference;

  @NotNull
  ClassUsageContext getUsageContext();
}
