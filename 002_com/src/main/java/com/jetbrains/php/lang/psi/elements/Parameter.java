/*
 * Models one parameter of a function declaration: its optional, variadic and by-reference flags,
 * its default value and how it is shown, and the doc tag that describes it.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayFactory;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parameter of a function.
 */
public interface Parameter extends PhpNamedElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Parameter;
  /**
   * A shared zero-length array that can be returned instead of allocating a new one; ARRAY_FACTORY
   * builds Parameter arrays of a given size.
   */
  Parameter[] EMPTY_ARRAY = new Parameter[0];
  ArrayFactory<Parameter> ARRAY_FACTORY = Parameter[]::new;

  boolean isOptional();

  boolean isVariadic();

  boolean isPassByRef();

  @Nullable
  PsiElement getDefaultValue();

  @Nullable
  String getDefaultValuePresentation();

  @Nullable
  PhpDocParamTag getDocTag();

  @NotNull
  PhpType getLocalType();
}
