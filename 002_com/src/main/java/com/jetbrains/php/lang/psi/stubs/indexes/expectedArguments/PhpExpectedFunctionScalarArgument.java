/*
 * Holds an expected argument written as a literal, kept as its source text together with a type
 * string. Matching compares text only, and the type takes no part in equals or hashCode, which use
 * the text along with the inherited fields.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An expected argument given by its text, a number or a string, with its type.
 */
public class PhpExpectedFunctionScalarArgument extends PhpExpectedFunctionArgument {
  @NotNull
  private final String myValue;
  @NotNull
  private final String myType;

  public PhpExpectedFunctionScalarArgument(@NotNull String value, int argumentIndex, int order, @Nullable String argumentSet, boolean isFlag,
                                           @NotNull String type) {
    super(argumentIndex, order, argumentSet, isFlag);
    myValue = value;
    myType = type;
  }

  /**
   * A literal names no element.
   */
  @Override
  public @Nullable PhpNamedElement getNamedElement(@NotNull Project project) {
    return null;
  }

  @NotNull
  @Override
  public String getValue() {
    return myValue;
  }

  /**
   * The same text.
   */
  @Override
  public boolean matches(@NotNull PsiElement actualArgument) {
    // Compares the exact source text, so 'a' and "a", or 1 and 01, do not match each other.
    return myValue.equals(actualArgument.getText());
  }

  @NotNull
  public String getType() {
    return myType;
  }
}
