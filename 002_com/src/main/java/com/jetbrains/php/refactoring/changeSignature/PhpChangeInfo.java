/*
 * Holds one signature change as old values next to the new values from the dialog; the old ones
 * are read from a PhpMethodDescriptor and its function when the object is built. The is...Changed
 * methods compare the two, and the usage processor reads them while rewriting declarations and
 * calls. Because the old parameters are read from the function at construction, the object must be
 * built before the declaration is edited.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.refactoring.changeSignature.ChangeInfo;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

/**
 * A change of a PHP function's signature: the function as it is, and its new visibility, name, return type and parameters.
 */
public class PhpChangeInfo implements ChangeInfo {
  private final Function myFunction;
  /**
   * Indexed by PhpParameterInfo.getOldIndex of the kept parameters.
   */
  private final Parameter[] myOldParameters;
  private final String myOldName;
  private final String myOldVisibility;
  private final String myOldReturnType;
  private final PhpParameterInfo[] myNewParameters;
  private final String myNewVisibility;
  private final String myNewName;
  private final String myNewReturnType;
  private final Set<Function> myMethodsToPropagateParameters;
  private final boolean myInitializeParameters;

  public PhpChangeInfo(PhpMethodDescriptor method, PhpParameterInfo[] newParameters, String newVisibility, String newName,
                       String newReturnType, Set<Function> methodsToPropagateParameters, boolean initializeParameters) {
    myFunction = method.getMethod();
    myOldParameters = myFunction.getParameters();
    myOldName = method.getName();
    myOldVisibility = method.getMethodAccess();
    myOldReturnType = method.getReturnTypeText();
    myNewParameters = newParameters;
    myNewVisibility = newVisibility;
    myNewName = newName;
    myNewReturnType = newReturnType;
    // A null set becomes an empty one, so getMethodsToPropagateParameters never returns null.
    myMethodsToPropagateParameters = methodsToPropagateParameters == null ? Collections.emptySet() : methodsToPropagateParameters;
    myInitializeParameters = initializeParameters;
  }

  @Override
  public Function getMethod() {
    return myFunction;
  }

  /**
   * The parameters as they were declared.
   */
  public Parameter @NotNull [] getOldParameters() {
    return myOldParameters;
  }

  @Override
  public PhpParameterInfo[] getNewParameters() {
    return myNewParameters;
  }

  @Override
  public String getNewName() {
    return myNewName;
  }

  @Override
  public boolean isNameChanged() {
    return !myOldName.equals(myNewName);
  }

  @Nullable
  public String getNewVisibility() {
    return myNewVisibility;
  }

  /**
   * Whether a new access is given, other than the old one; "" keeps it.
   */
  public boolean isVisibilityChanged() {
    // A null or empty new access means no change; e.g. old "public" with new "private" is a
    // change, and with new "public" it is not.
    return StringUtil.isNotEmpty(myNewVisibility) && !myNewVisibility.equals(myOldVisibility);
  }

  public String getNewReturnType() {
    return myNewReturnType;
  }

  @Override
  public boolean isReturnTypeChanged() {
    // A null new type means no change; otherwise the trimmed new text is compared with the old
    // one, and a missing old type counts as "". E.g. new " int " against "int" is no change, while
    // new "" against "int" is one, which removes the type.
    return myNewReturnType != null && !Objects.equals(myNewReturnType.trim(), StringUtil.notNullize(myOldReturnType));
  }

  @Override
  public boolean isParameterSetOrOrderChanged() {
    // A different count always counts as a change; with equal counts, any parameter not at its old
    // index does. E.g. old ($a, $b) and new [$b (old 1), $a (old 0)]: position 0 holds old index
    // 1, so true; a new parameter's negative index never equals its position.
    if (myNewParameters.length != myOldParameters.length) return true;
    for (int i = 0; i < myNewParameters.length; i++) {
      if (myNewParameters[i].getOldIndex() != i) return true;
    }
    return false;
  }

  /**
   * The functions that call this one and get its new parameters too.
   */
  @NotNull
  public Set<Function> getMethodsToPropagateParameters() {
    return myMethodsToPropagateParameters;
  }

  /**
   * Whether a constructor's new parameters are assigned to fields of their names.
   */
  public boolean isInitializeParameters() {
    return myInitializeParameters;
  }
}
