/*
 * Describes the function a change starts from, both for the dialog and for PhpChangeInfo, which
 * takes its name, access and return type text as the old values. Every value is read from the
 * function on each call, so reading after the declaration is edited gives the new state.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.refactoring.changeSignature.MethodDescriptor;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The signature of a PHP function or method that a change starts from.
 */
public class PhpMethodDescriptor implements MethodDescriptor<PhpParameterInfo, String> {
  private final Function myFunction;

  public PhpMethodDescriptor(Function function) {
    myFunction = function;
  }

  @Override
  public Function getMethod() {
    return myFunction;
  }

  @Override
  public String getName() {
    return myFunction.getName();
  }

  @NotNull
  @Override
  public List<PhpParameterInfo> getParameters() {
    List<PhpParameterInfo> parameters = new ArrayList<>();
    Parameter[] declared = myFunction.getParameters();
    // Each declared parameter's position becomes its old index, which PhpChangeInfo compares with
    // its position in the new list.
    for (int i = 0; i < declared.length; i++) parameters.add(new PhpParameterInfo(i, declared[i]));
    return parameters;
  }

  @Nullable
  @Override
  public String getVisibility() {
    return getMethodAccess();
  }

  /**
   * "public", "protected" or "private" for a method, null for a function.
   */
  @Nullable
  public String getMethodAccess() {
    // The access text comes from Access.toString, and PhpChangeInfo compares it with the dialog's
    // value as a string.
    return myFunction instanceof Method ? ((Method)myFunction).getAccess().toString() : null;
  }

  /**
   * The declared return type, or null.
   */
  @Nullable
  public String getReturnTypeText() {
    return myFunction.getReturnType() == null ? null : myFunction.getReturnType().getText();
  }

  public boolean isConstructor() {
    // The same check findUsages uses to keep a constructor's usages apart from those of overriding
    // methods.
    return PhpRefactoringUtil.isElementConstructor(myFunction);
  }

  public boolean isAnonymous() {
    return myFunction.isClosure();
  }
}
