package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * A function, a closure or, as Method, a method.
 */
public interface Function extends PhpNamedElement, PhpScopeHolder, ParameterListOwner {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Function;

  Parameter @NotNull [] getParameters();

  @Nullable
  Parameter getParameter(int index);

  boolean hasRefParams();

  boolean isClosure();

  /**
   * Whether it returns by reference, as function &f() does; not by default.
   */
  default boolean isReturningByReference() {
    return false;
  }

  @Nullable
  PhpReturnType getReturnType();

  /**
   * The type of its value where it is declared, before other files are looked at.
   */
  @NotNull
  PhpType getLocalType(boolean interactive);

  /**
   * The exception classes its doc comment says it throws.
   */
  Collection<String> getDocExceptions();
}
