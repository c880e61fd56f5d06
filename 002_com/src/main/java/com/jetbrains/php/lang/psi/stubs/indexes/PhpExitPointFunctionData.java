package com.jetbrains.php.lang.psi.stubs.indexes;

import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgument;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A function, or a method of a class, that a meta file's exitPoint(...) names: its name, its class's short name if any,
 * the namespace it is written in, and the arguments it must be called with to end the script.
 */
public class PhpExitPointFunctionData {
  @Nullable
  private final String myClassName;
  @NotNull
  private final String myFunctionName;
  @NotNull
  private final String myNamespaceFQN;
  @NotNull
  private final Collection<PhpExpectedFunctionArgument> myExpectedFunctionArguments;

  public PhpExitPointFunctionData(@Nullable String className, @NotNull String functionName, @NotNull String namespaceFQN,
                                  @NotNull Collection<PhpExpectedFunctionArgument> expectedFunctionArguments) {
    myClassName = className;
    myFunctionName = functionName;
    myNamespaceFQN = namespaceFQN;
    myExpectedFunctionArguments = expectedFunctionArguments;
  }

  @Nullable
  public String getClassName() {
    return myClassName;
  }

  @NotNull
  public String getFunctionName() {
    return myFunctionName;
  }

  @NotNull
  public String getNamespaceFQN() {
    return myNamespaceFQN;
  }

  @NotNull
  public Collection<PhpExpectedFunctionArgument> getExpectedFunctionArguments() {
    return myExpectedFunctionArguments;
  }
}
