/*
 * Matches a call's arguments against a function's declared parameters from the last one back, for
 * rebuilding the function's signature from the call. Both methods walk arguments and parameters
 * backwards and prepend each matched or new entry to result, so result ends up in declaration
 * order. Entries that don't match go into the map keyed by their index. findRemovedParameters
 * drops unmatched parameters and findPlacesForIntroducedParameters adds new parameters for
 * unmatched arguments; each returns whether the other side was used up.
 */
package com.jetbrains.php.lang.inspections.parameterCountMismatch;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Changes the signature of the function a call reaches to fit the call's arguments, as PhpChangeFunctionSignatureFromUsageQuickFix
 * does, matching arguments and parameters from the last one back: with (int $a) and ("x", 1), 1 takes $a and "x" becomes a new
 * first parameter; with (int $a) and (1, "x"), "x" becomes a new last one only in the forward pass.
 */
public class PhpChangeFunctionSignatureReversePassFromUsageQuickFix extends PhpChangeFunctionSignatureFromUsageQuickFix {
  public PhpChangeFunctionSignatureReversePassFromUsageQuickFix(ParameterList element) {
    super(element);
  }

  @Override
  protected boolean findRemovedParameters(PsiElement[] arguments,
                                          List<PhpType> argumentTypes,
                                          Set<String> parametersNames,
                                          Parameter[] parameters,
                                          Map<Integer, Parameter> removedParameters,
                                          List<PhpParameterInfo> result) {
    // The cursor starts at the last argument and moves left only when a parameter takes an
    // argument, so each argument is matched at most once.
    int argumentIndex = arguments.length - 1;
    for (int parameterIndex = parameters.length - 1; parameterIndex >= 0; parameterIndex--) {
      // Once argumentIndex falls below zero, every earlier parameter goes to removedParameters.
      // For example, with three parameters and one argument, at most one parameter is kept and at
      // least two are removed.
      if (argumentIndex >= 0 && argumentTypeApplicableToParameter(parameters[parameterIndex], argumentTypes.get(argumentIndex))) {
        // Inserting at 0 while walking backwards keeps result in declaration order, and each entry
        // keeps the parameter's original index.
        result.add(0, new PhpParameterInfo(parameterIndex, parameters[parameterIndex]));
        argumentIndex--;
      }
      else {
        removedParameters.put(parameterIndex, parameters[parameterIndex]);
      }
    }
    // True only when every argument found a parameter; arguments left over mean that removing
    // parameters alone cannot fit the call.
    return argumentIndex < 0;
  }

  @Override
  protected boolean findPlacesForIntroducedParameters(PsiElement[] arguments,
                                                      List<PhpType> argumentTypes,
                                                      Set<String> parametersNames,
                                                      Parameter[] parameters,
                                                      Map<Integer, PhpParameterInfo> introducedParameters,
                                                      List<PhpParameterInfo> result) {
    // Mirrors the loop above with the roles swapped: the parameter cursor moves left only on a
    // match, and each unmatched argument becomes a new parameter.
    int parameterIndex = parameters.length - 1;
    for (int argumentIndex = arguments.length - 1; argumentIndex >= 0; argumentIndex--) {
      if (parameterIndex >= 0 && argumentTypeApplicableToParameter(parameters[parameterIndex], argumentTypes.get(argumentIndex))) {
        result.add(0, new PhpParameterInfo(parameterIndex, parameters[parameterIndex]));
        parameterIndex--;
      }
      else {
        // createParameter is given the argument, the names already taken and the entries placed so
        // far.
        PhpParameterInfo introducedParameter = createParameter(arguments[argumentIndex], parametersNames, result);
        // Keyed by the argument's index, not by a parameter index.
        introducedParameters.put(argumentIndex, introducedParameter);
        result.add(0, introducedParameter);
      }
    }
    // True only when each declared parameter was matched to some argument.
    return parameterIndex < 0;
  }
}
