package com.jetbrains.php.refactoring.introduce.introduceParameter;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes an expression of a function's code an argument of a call of the function: its parameters become the call's
 * arguments for them (or their defaults), and $this the object the method is called on.
 */
public class PhpFunctionCallReferenceReplacer {
  private final Function myFunction;
  private final FunctionReference myCall;

  public PhpFunctionCallReferenceReplacer(Function function, FunctionReference call) {
    myFunction = function;
    myCall = call;
  }

  /**
   * Replaces, in the argument made from the text of the logical element, the parameters and $this that element uses.
   */
  public void replaceReferences(PsiElement argument, PsiElement logicalElement) {
    Parameter[] parameters = myFunction.getParameters();
    Set<String> parameterNames = new HashSet<>();
    for (Variable variable : PsiTreeUtil.findChildrenOfType(logicalElement, Variable.class)) {
      PsiElement parameter = variable.resolve();
      if (parameter instanceof Parameter && Arrays.asList(parameters).contains(parameter)) {
        parameterNames.add(((Parameter)parameter).getName());
      }
    }
    for (Variable variable : PsiTreeUtil.findChildrenOfType(argument, Variable.class)) {
      PsiElement value = null;
      if (PhpLangUtil.isThisReference(variable.getName()) && myCall instanceof MethodReference) {
        value = ((MethodReference)myCall).getClassReference();
      }
      else if (parameterNames.contains(variable.getName())) {
        int index = Arrays.stream(parameters).map(Parameter::getName).toList().indexOf(variable.getName());
        value = PhpIntroduceParameterHandler.getArgumentByParameterIndex(parameters, myCall.getParameters(), index);
      }
      if (value == null) continue;
      boolean compound = value instanceof BinaryExpression || value instanceof TernaryExpression || value instanceof AssignmentExpression;
      String text = compound ? "(" + value.getText() + ")" : value.getText();
      variable.replace(PhpPsiElementFactory.createFirstFromText(myCall.getProject(), PhpExpression.class, text + ";"));
    }
  }
}
