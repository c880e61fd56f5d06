/*
 * Turns a PHP condition, together with whether it is assumed true or false, into a result of type
 * E that describes what the condition implies about a value's type. performDFA recognises
 * instanceof and === checks, comparisons with null, && and || chains, checker calls such as
 * is_int, is_a or strict in_array, isset, empty and a bare variable. It then passes the anchor and
 * a derived PhpType to the subclass's tryEvaluate methods. A null from tryEvaluate means no
 * result, and unmatched cases go to the parent class. The instance flag myCompleteTypeComputed
 * records whether a guard fully settled the type.
 */
package com.jetbrains.php.codeInsight.dataFlow.type;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.jetbrains.php.codeInsight.dataFlow.PhpConditionDFAnalyzer;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpEmpty;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeInfo;

import gnu.trove.THashMap;

import java.util.Map;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpTypeConditionDFAnalyzer<E> extends PhpConditionDFAnalyzer<E> {

  /**
   * Keys compare case-insensitively, so IS_INT finds the same entry as is_int. Aliases share a
   * type: is_double, is_float and is_real all give FLOAT.
   */
  private static final Map<String, PhpType> myPrimitiveTypeCheckerFunctions = new THashMap<>(CaseInsensitiveStringHashingStrategy.INSTANCE);
  /**
   * Set by accepted null guards and by non-extendable primitive checks, and cleared when an || or
   * a false && is combined.
   */
  private boolean myCompleteTypeComputed;
  static {
    myPrimitiveTypeCheckerFunctions.put("is_array", PhpType.ARRAY);
    myPrimitiveTypeCheckerFunctions.put("is_bool", PhpType.BOOLEAN);
    myPrimitiveTypeCheckerFunctions.put("is_callable", PhpType.CALLABLE);
    myPrimitiveTypeCheckerFunctions.put("is_double", PhpType.FLOAT);
    myPrimitiveTypeCheckerFunctions.put("is_float", PhpType.FLOAT);
    myPrimitiveTypeCheckerFunctions.put("is_int", PhpType.INT);
    myPrimitiveTypeCheckerFunctions.put("is_integer", PhpType.INT);
    myPrimitiveTypeCheckerFunctions.put("is_long", PhpType.INT);
    myPrimitiveTypeCheckerFunctions.put("is_numeric", PhpType.NUMERIC);
    myPrimitiveTypeCheckerFunctions.put("is_real", PhpType.FLOAT);
    myPrimitiveTypeCheckerFunctions.put("is_resource", PhpType.RESOURCE);
    myPrimitiveTypeCheckerFunctions.put("is_scalar", PhpType.SCALAR);
    myPrimitiveTypeCheckerFunctions.put("is_string", PhpType.STRING);
  }


  /**
   * Allows to early terminate Dataflow analyses when particular types have already been computed.
   */
  public boolean completeTypeComputed() {
    return myCompleteTypeComputed;
  }

  /**
   * If other is typed, its type (optionally without primitives) is added to type; otherwise type
   * is returned unchanged.
   */
  public static @NotNull PhpType add(PhpType type, @Nullable PsiElement other, boolean filterPrimitives) {
    if (other instanceof PhpTypedElement) {
      PhpType otherType = ((PhpTypedElement)other).getType();
      type.add(filterPrimitives ? otherType.filterPrimitives() : otherType);
    }
    return type;
  }

  @Override
  public @NotNull E performDFA(@Nullable PsiElement condition, boolean result) {
    if (condition instanceof BinaryExpression) {
      BinaryExpression binaryExpression = (BinaryExpression)condition;
      IElementType type = binaryExpression.getOperationType();
      if (type == PhpTokenTypes.kwINSTANCEOF || type == PhpTokenTypes.opIDENTICAL) {
        if (type == PhpTokenTypes.opIDENTICAL) {
          // A comparison with null is tried first; only if that yields nothing does === fall
          // through to the type of its right operand.
          E eval = tryEvaluateBinaryExpressionAsNullGuard(result, binaryExpression, PhpTokenTypes.opIDENTICAL);
          if (eval != null) return eval;
        }

        // Only an assumed-true result narrows here; a false instanceof or === ends up in the
        // parent class.
        if (result) {
          PsiElement rightOperand = binaryExpression.getRightOperand();
          if (rightOperand instanceof PhpTypedElement) {
            PsiElement leftOperand = binaryExpression.getLeftOperand();
            // Primitive parts of the right operand's type are dropped for instanceof but kept for
            // ===, so $a === $b with $b typed int narrows $a to int.
            boolean filterPrimitives = type == PhpTokenTypes.kwINSTANCEOF;
            E eval = tryEvaluate(leftOperand, rightOperand, filterPrimitives);
            if (eval != null) {
              return eval;
            }
          }
        }
      }
      else if (PhpTokenTypes.tsAND_OPS.contains(type) || PhpTokenTypes.tsOR_OPS.contains(type)) {
        // Both operands are evaluated under the same assumed result and merged with and, whichever
        // of && or || the operator is.
        E left = performDFA(binaryExpression.getLeftOperand(), result);
        E right = performDFA(binaryExpression.getRightOperand(), result);
        E and = and(left, right);
        // By precedence this reads (!result && AND) || OR. For example, a true $x === null ||
        // is_int($x) clears any flag set while evaluating its operands.
        if (!result && PhpTokenTypes.tsAND_OPS.contains(type) || PhpTokenTypes.tsOR_OPS.contains(type)) {
          // AND can help to compute complete type only in the case when conditions are checked,
          // OR -- in any case
          myCompleteTypeComputed = false;
        }
        return and;
      }
      else if (type == PhpTokenTypes.opNOT_EQUAL || type == PhpTokenTypes.opNOT_IDENTICAL || type == PhpTokenTypes.opEQUAL) {
        // Loose ==, != and !== only matter as null comparisons; anything else reaches the parent
        // class.
        E eval = tryEvaluateBinaryExpressionAsNullGuard(result, binaryExpression, type);
        if (eval != null) return eval;
      }
    }
    else if (condition instanceof MethodReference) {
      // method calls are not treated as type checker functions
    }
    else if (condition instanceof FunctionReference) {
      FunctionReference functionReference = (FunctionReference)condition;
      if (result) {
        PhpType phpType = getTypeFromTypeCheckerFunction(functionReference);
        if (phpType != null) {
          // The first argument is the value being checked, as in is_string($s).
          PsiElement parameter = ((FunctionReference)condition).getParameter(0);
          if (parameter != null) {
            E eval = tryEvaluate(parameter, phpType);
            if (eval != null) {
              updateComputedTypeIfPrimitive(phpType);
              return eval;
            }
          }
        }
      }
      // is_null is used on both branches: true means the argument is null, false means it is not,
      // hence !result.
      if (StringUtil.equalsIgnoreCase(functionReference.getName(), "is_null")) {
        PsiElement parameter = functionReference.getParameter(0);
        if (parameter instanceof PhpTypedElement) {
          E eval = tryEvaluateAfterNullGuard((PhpTypedElement)parameter, !result);
          if (eval != null) return eval;
        }
      }
    }
    else if (condition instanceof PhpIsset) {
      // Only the first typed variable of isset($a, $b) is narrowed; a true isset means it is not
      // null.
      PhpTypedElement elementToCheckType = StreamEx.of(((PhpIsset)condition).getVariables())
        .select(PhpTypedElement.class).findFirst().orElse(null);
      E eval = tryEvaluateAfterNullGuard(elementToCheckType, result);
      if (eval != null) return eval;
    }
    else if (condition instanceof PhpEmpty) {
      // There's no chance to infer that result = true if the variable has already been initialized.
      if (!result) {
        PhpTypedElement elementToCheckType = StreamEx.of(((PhpEmpty)condition).getVariables())
          .select(PhpTypedElement.class).findFirst().orElse(null);
        // A false empty() implies the value is not null, hence a not-null check.
        E eval = tryEvaluateAfterNullGuard(elementToCheckType, true);
        if (eval != null) return eval;
      }
    } else if (condition instanceof Variable && result) {
      // A variable that holds as a truthy condition cannot be null.
      E eval = tryEvaluateAfterNullGuard((Variable)condition, true);
      if (eval != null) return eval;
    }

    // Reached for unrecognised conditions and whenever a recognised form produced no result.
    return super.performDFA(condition, result);
  }

  private @Nullable E tryEvaluateBinaryExpressionAsNullGuard(boolean result, BinaryExpression binaryExpression,
                                                             IElementType operationType) {
    PhpTypedElement left = ObjectUtils.tryCast(binaryExpression.getLeftOperand(), PhpTypedElement.class);
    PhpTypedElement right = ObjectUtils.tryCast(binaryExpression.getRightOperand(), PhpTypedElement.class);
    // Selects the operand compared with a null literal, so $x === null and null === $x both select
    // $x. With no null side the element is null and no result follows.
    PhpTypedElement elementToCheckType = PhpLangUtil.isNull(right) ? left : (PhpLangUtil.isNull(left) ? right : null);
    // Not-null holds when a negated operator is true or an equality is false. For example, $x !==
    // null being true gives true == true, and $x === null being false gives false == false.
    boolean isNotNullCheck = (operationType == PhpTokenTypes.opNOT_EQUAL || operationType == PhpTokenTypes.opNOT_IDENTICAL) == result;
    return tryEvaluateAfterNullGuard(elementToCheckType, isNotNullCheck);
  }

  protected void updateComputedTypeIfPrimitive(PhpType phpType) {
    // Null is removed first, so a nullable primitive type still counts.
    if (phpType.filterNull().isNotExtendablePrimitiveType()) {
      myCompleteTypeComputed = true;
    }
  }

  protected @Nullable E tryEvaluateAfterNullGuard(PhpTypedElement elementToCheckType, boolean isNotNullCheck) {
    if (elementToCheckType instanceof Variable) {
      // Only variables are narrowed. A not-null check keeps the inferred type minus null;
      // otherwise the type becomes exactly null.
      PhpType type = PhpTypeInfo.inferTypeIgnoreInitialBackEdges((Variable)elementToCheckType);
      PhpType typeAfterNullGuard = isNotNullCheck ? type.filterNull() : PhpType.NULL;
      E eval = tryEvaluate(elementToCheckType, typeAfterNullGuard);
      if (eval != null) {
        myCompleteTypeComputed = true;
        return eval;
      }
    }
    return null;
  }

  private static @Nullable PhpType getTypeFromTypeCheckerFunction(@NotNull FunctionReference functionReference) {
    String name = functionReference.getName();
    if (StringUtil.isEmpty(name)) return null;
    else if (name.equalsIgnoreCase("is_subclass_of") || name.equalsIgnoreCase("is_a")) {
      String className = inferClassName(functionReference.getParameter(1));
      if (className != null) {
        return new PhpType().add(PhpLangUtil.toFQN(className));
      }
    }
    else if (isStrictInArrayCall(functionReference)) {
      PsiElement arrParameter = functionReference.getParameter(1);
      if (arrParameter instanceof PhpTypedElement) {
        // Narrows the needle to the element type of the haystack's type, so an int[] haystack
        // gives int.
        return ((PhpTypedElement)arrParameter).getType().elementType();
      }
    }
    // Plain checkers such as is_int come from the table; any other name gives null.
    return myPrimitiveTypeCheckerFunctions.get(name);
  }

  private static boolean isStrictInArrayCall(@NotNull FunctionReference functionReference) {
    // This name match is case-insensitive, like the other checker names.
    if (StringUtil.equalsIgnoreCase(functionReference.getName(), "in_array")) {
      // Only a third argument that PhpLangUtil.isTrue accepts makes the call strict.
      return PhpLangUtil.isTrue(functionReference.getParameter(2));
    }
    return false;
  }

  private static @Nullable String inferClassName(PsiElement parameter) {
    // todo: type guards introduced in collection functions like count, count_if, etc.; by supplying first parameter
    // todo: support $obj->method() and $this syntax
    if (parameter instanceof StringLiteralExpression) {
      // Single-quoted contents have escaped backslashes reduced, so 'A\\B' yields A\B.
      // Double-quoted contents are returned as written.
      if (((StringLiteralExpression)parameter).isSingleQuote()) {
        return StringUtil.unescapeBackSlashes(((StringLiteralExpression)parameter).getContents());
      }
      else {
        return ((StringLiteralExpression)parameter).getContents();
      }
    }
    else if (parameter instanceof ClassConstantReference) {
      // Only the Foo::class form over a class reference is resolved, giving that reference's FQN.
      PhpExpression classReference = ((ClassConstantReference)parameter).getClassReference();
      if (classReference instanceof ClassReference) {
        String referenceName = ((ClassConstantReference)parameter).getName();
        if (referenceName != null && referenceName.equals("class")) {
          return ((ClassReference)classReference).getFQN();
        }
      }
    }

    return null;
  }

  /**
   * Returns a result for anchor narrowed by typedElement's type, or null when the anchor is not
   * handled, so performDFA tries other routes or the parent class.
   */
  public abstract @Nullable E tryEvaluate(@Nullable PsiElement anchor,
                                          @NotNull PsiElement typedElement,
                                          boolean filterPrimitives);

  /**
   * Same contract with a ready-made PhpType; used for checker calls and null guards.
   */
  public abstract @Nullable E tryEvaluate(@Nullable PsiElement anchor,
                                          @NotNull PhpType type);


}
