package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value that an argument of a function is expected to take, at the argument's index, in its order among the values
 * given for it; from an arguments set of a meta file, if named; a flag when it is one of several joined with "|".
 */
public abstract class PhpExpectedFunctionArgument {
  private final int myArgumentIndex;
  private final int myOrder;
  @Nullable
  private final String myArgumentSet;
  private final boolean myIsFlag;

  protected PhpExpectedFunctionArgument(int argumentIndex, int order, @Nullable String argumentSet, boolean isFlag) {
    myArgumentIndex = argumentIndex;
    myOrder = order;
    myArgumentSet = argumentSet;
    myIsFlag = isFlag;
  }

  /**
   * The constant the value names, or null.
   */
  @Nullable
  public abstract PhpNamedElement getNamedElement(@NotNull Project project);

  @NotNull
  public abstract String getValue();

  /**
   * Whether an argument written in code is this value.
   */
  public abstract boolean matches(@NotNull PsiElement actualArgument);

  public int getArgumentIndex() {
    return myArgumentIndex;
  }

  public int getOrder() {
    return myOrder;
  }

  @Nullable
  public String getArgumentSet() {
    return myArgumentSet;
  }

  public boolean isFlag() {
    return myIsFlag;
  }

  /**
   * The same kind of value, the same value, for the same argument, in the same order, set and flag.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null || o.getClass() != getClass()) return false;
    PhpExpectedFunctionArgument other = (PhpExpectedFunctionArgument)o;
    return getValue().equals(other.getValue()) && myArgumentIndex == other.myArgumentIndex && myOrder == other.myOrder &&
           Objects.equals(myArgumentSet, other.myArgumentSet) && myIsFlag == other.myIsFlag;
  }

  @Override
  public int hashCode() {
    return Objects.hash(getValue(), myArgumentIndex, myOrder, myArgumentSet, myIsFlag);
  }
}
