package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.refactoring.changeSignature.ParameterInfo;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;

/**
 * A parameter of a changed signature: its type, name, initializer (its default in the declaration), whether it is
 * passed by reference or variadic, the default value the calls are given for it, and for a new parameter made from a
 * call's argument, that argument's position.
 */
public class PhpParameterInfo implements ParameterInfo {
  private final int myOldIndex;
  private String myName;
  private String myTypeText = "";
  private String myInitializer = "";
  private String myDefaultValue = "";
  private boolean myPassByRef;
  private boolean myVariadic;
  private int myArgumentIndex = -1;

  /**
   * A parameter without type or initializer; oldIndex is NEW_PARAMETER for a new one.
   */
  public PhpParameterInfo(int oldIndex, String name) {
    myOldIndex = oldIndex;
    myName = name;
  }

  /**
   * The parameter as declared, at its index in the old signature.
   */
  public PhpParameterInfo(int oldIndex, Parameter parameter) {
    this(oldIndex, parameter.getName());
    myTypeText = PhpRefactoringUtil.getParameterTypeDeclarationString(parameter);
    myInitializer = PhpFunctionCodeGenerator.getInitializer(parameter);
    myPassByRef = parameter.isPassByRef();
    myVariadic = parameter.isVariadic();
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(String name) {
    myName = name;
  }

  @Override
  public int getOldIndex() {
    return myOldIndex;
  }

  @Override
  public String getTypeText() {
    return myTypeText;
  }

  public void setTypeText(String typeText) {
    myTypeText = typeText;
  }

  public String getInitializer() {
    return myInitializer;
  }

  public void setInitializer(String initializer) {
    myInitializer = initializer;
  }

  @Override
  public String getDefaultValue() {
    return myDefaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    myDefaultValue = defaultValue;
  }

  public boolean isPassByRef() {
    return myPassByRef;
  }

  public void setIsPassByRef(boolean passByRef) {
    myPassByRef = passByRef;
  }

  public boolean isVariadic() {
    return myVariadic;
  }

  public void setVariadic(boolean variadic) {
    myVariadic = variadic;
  }

  /**
   * The position of the argument the parameter stands for in the call the dialog started from; -1 for one added in the
   * dialog.
   */
  public int getArgumentIndex() {
    return myArgumentIndex;
  }

  public void setArgumentIndex(int argumentIndex) {
    myArgumentIndex = argumentIndex;
  }
}
