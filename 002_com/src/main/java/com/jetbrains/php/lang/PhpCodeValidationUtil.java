package com.jetbrains.php.lang;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Variable;

/**
 * Which expressions PHP takes in which places.
 */
public final class PhpCodeValidationUtil {
  private PhpCodeValidationUtil() {
  }

  /**
   * Whether PHP takes the expression as the value of a constant: what is known when the code is compiled, literals,
   * constants and class constants and the operators and arrays over them; no variables, calls, new or closures.
   */
  public static boolean isAllowedAsConstantValue(PsiElement expression) {
    if (expression instanceof Variable || expression instanceof FunctionReference || expression instanceof NewExpression ||
        expression instanceof AssignmentExpression || expression instanceof FieldReference || expression instanceof Function) {
      return false;
    }
    if (expression instanceof ClassConstantReference &&
        (((ClassConstantReference)expression).getClassReference() instanceof Variable ||
         "static".equalsIgnoreCase(((ClassConstantReference)expression).getClassReference().getText()))) {
      return false;
    }
    for (PsiElement child : expression.getChildren()) {
      if (child instanceof PhpPsiElement && !isAllowedAsConstantValue(child)) return false;
    }
    return true;
  }

  /**
   * Whether PHP takes the expression as a static variable's first value: as it does a constant's.
   */
  public static boolean isAllowedAsStaticValue(PsiElement expression) {
    return isAllowedAsConstantValue(expression);
  }

  /**
   * Whether PHP takes the expression as a field's default value: as it does a constant's.
   */
  public static boolean isAllowedAsFieldDefaultValue(PsiElement expression) {
    return isAllowedAsConstantValue(expression);
  }

  /**
   * Whether the expression is a value a call can pass: an expression that is not what an assignment writes to.
   */
  public static boolean isAllowedAsParameterValue(PsiElement expression) {
    return expression instanceof PhpExpression &&
           !(expression.getParent() instanceof AssignmentExpression &&
             ((AssignmentExpression)expression.getParent()).getVariable() == expression);
  }
}
