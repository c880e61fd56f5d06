/*
 * Models a class method, joining the function view and the class-member view and adding modifier
 * queries. ARRAY_FACTORY builds Method arrays of a given size, and EMPTY is one shared zero-length
 * array that can be returned instead of allocating a new one.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A method of a class.
 */
public interface Method extends Function, PhpClassMember {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Method;
  ArrayFactory<Method> ARRAY_FACTORY = Method[]::new;

  Method[] EMPTY = new Method[0];

  boolean isStatic();

  boolean isAbstract();

  boolean isFinal();

  @NotNull
  PhpModifier.Access getAccess();

  @Nullable
  MethodType getMethodType(boolean allowAmbiguity);

  enum MethodType {
    CONSTRUCTOR, REGULAR_METHOD, UNDEFINED
  }
}
