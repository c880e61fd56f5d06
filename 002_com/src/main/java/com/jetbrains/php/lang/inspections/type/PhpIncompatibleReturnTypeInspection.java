package com.jetbrains.php.lang.inspections.type;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.List;

/**
 * The return type helpers: whether a function is declared void, and what a return statement may give.
 */
public final class PhpIncompatibleReturnTypeInspection {
  private PhpIncompatibleReturnTypeInspection() {
  }

  /**
   * Whether the function declares the return type void.
   */
  public static boolean isVoidDeclaredType(Function function) {
    PhpReturnType returnType = function.getReturnType();
    return returnType != null && returnType.getClassReference() != null &&
           PhpType.VOID.equals(PhpLangUtil.getTypeFromClassReference(returnType.getClassReference()));
  }

  /**
   * The expressions a return argument may give: both branches of a ternary, what is in parentheses, else itself.
   */
  public static List<PsiElement> collectArguments(PsiElement argument) {
    List<PsiElement> arguments = new ArrayList<>();
    if (argument instanceof TernaryExpression) {
      arguments.addAll(collectArguments(((TernaryExpression)argument).getTrueVariant()));
      arguments.addAll(collectArguments(((TernaryExpression)argument).getFalseVariant()));
    }
    else if (argument instanceof ParenthesizedExpression) {
      arguments.addAll(collectArguments(((ParenthesizedExpression)argument).getArgument()));
    }
    else if (argument != null) {
      arguments.add(argument);
    }
    return arguments;
  }
}
