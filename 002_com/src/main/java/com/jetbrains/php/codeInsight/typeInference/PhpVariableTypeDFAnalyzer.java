/*
 * Turns a PHP condition into a map from variable names to the types the condition implies, for the
 * base type-condition analyzer. Each evaluated Variable anchor yields a one-entry map, and the
 * and/or methods merge two maps entry by entry. The constructor's variable name only filters null
 * guards; the other evaluations keep any variable name they meet.
 */
package com.jetbrains.php.codeInsight.typeInference;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.dataFlow.type.PhpTypeConditionDFAnalyzer;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpVariableTypeDFAnalyzer extends PhpTypeConditionDFAnalyzer<Map<CharSequence, PhpType>> {

  /**
   * Compared with the guarded variable only in tryEvaluateAfterNullGuard.
   */
  private CharSequence myVariableName;

  public PhpVariableTypeDFAnalyzer(CharSequence variableName) {
    myVariableName = variableName;
  }

  @Override
  @Nullable
  public Map<CharSequence, PhpType> tryEvaluate(@Nullable PsiElement anchor, @NotNull PsiElement typedElement, boolean filterPrimitives) {
    // Only a Variable with a non-empty name can be a map key; anything else returns null, meaning
    // no information.
    if (anchor instanceof Variable) {
      final Variable variable = (Variable)anchor;
      CharSequence variableName = variable.getNameCS();
      if (!StringUtil.isEmpty(variableName)) {
        final PhpType type = add(new PhpType(), typedElement, filterPrimitives);
        // An empty resolved type is dropped rather than recorded, so the method returns null.
        if (!type.isEmpty()) {
          // updateComputedTypeIfPrimitive, from the base class, is called only when primitives
          // were not filtered out.
          if (!filterPrimitives) {
            updateComputedTypeIfPrimitive(type);
          }
          return Collections.singletonMap(variableName, type);
        }
      }
    }
    return null;
  }

  @Override
  @Nullable
  public Map<CharSequence, PhpType> tryEvaluate(@Nullable PsiElement anchor, @NotNull PhpType type) {
    if (anchor instanceof Variable) {
      final Variable variable = (Variable)anchor;
      CharSequence variableName = variable.getNameCS();
      if (!StringUtil.isEmpty(variableName)) {
        return Collections.singletonMap(variableName, type);
      }
    }
    return null;
  }

  @Override
  @Nullable
  protected Map<CharSequence, PhpType> tryEvaluateAfterNullGuard(PhpTypedElement elementToCheckType, boolean isNotNullCheck) {
    // A null guard on a different variable says nothing here. Names are compared case-sensitively.
    if(elementToCheckType instanceof Variable && !StringUtil.equals(elementToCheckType.getName(), myVariableName)) {
      return null;
    }
    return super.tryEvaluateAfterNullGuard(elementToCheckType, isNotNullCheck);
  }

  @Override
  @NotNull
  public Map<CharSequence, PhpType> and(@NotNull Map<CharSequence, PhpType> leftOperand, @NotNull Map<CharSequence, PhpType> rightOperand) {
    // An empty side adds nothing, so the other map is returned as is.
    if (leftOperand.isEmpty()) return rightOperand;
    if (rightOperand.isEmpty()) return leftOperand;
    // Keys from both sides are kept, and a key present on both gets PhpType.or of its two types:
    // {a:int} and {a:string, b:bool} gives {a: or(int,string), b:bool}.
    Map<CharSequence, PhpType> result = new HashMap<>();
    for (CharSequence key : leftOperand.keySet()) {
      PhpType type1 = leftOperand.get(key);
      assert type1 != null;
      PhpType type2 = rightOperand.get(key);
      if (type2 == null) {
        result.put(key, type1);
        continue;
      }
      result.put(key, PhpType.or(type1, type2));
    }
    Set<CharSequence> keys2 = rightOperand.keySet();
    for (CharSequence key : keys2) {
      if (leftOperand.get(key) == null) {
        PhpType type2 = rightOperand.get(key);
        assert type2 != null;
        result.put(key, type2);
      }
    }
    return result;
  }

  @Override
  @NotNull
  public Map<CharSequence, PhpType> or(@NotNull Map<CharSequence, PhpType> leftOperand, @NotNull Map<CharSequence, PhpType> rightOperand) {
    // Only keys named on both sides survive, their types joined with PhpType.and, and an empty
    // side makes the result empty: {a:int, b:bool} or {a:string} gives {a: and(int,string)}.
    if (leftOperand.isEmpty() || rightOperand.isEmpty()) return Collections.emptyMap();
    Map<CharSequence, PhpType> result = new HashMap<>();
    for (CharSequence key : leftOperand.keySet()) {
      PhpType rightType = rightOperand.get(key);
      if (rightType != null) {
        PhpType leftType = leftOperand.get(key);
        assert leftType != null;
        result.put(key, PhpType.and(leftType, rightType));
      }
    }
    return result;
  }

  @Override
  protected Map<CharSequence, PhpType> getEmpty() {
    // An empty map stands for a condition that says nothing about any variable.
    return Collections.emptyMap();
  }
}
