package com.jetbrains.php.lang.inspections;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Variables a closure uses from the code around it.
 */
public final class PhpUndefinedVariableInspection {
  private PhpUndefinedVariableInspection() {
  }

  /**
   * Gives the closure a use list of the variables, each once, after its parameters: function ($x) use ($y) {...}.
   */
  public static void addUseListWithVariables(Project project, Function function, Variable[] variables) {
    String names = Arrays.stream(variables).map(variable -> "$" + variable.getName()).distinct().collect(Collectors.joining(", "));
    PhpUseList useList = PhpPsiElementFactory.createPhpPsiFromText(project, PhpUseList.class, "function () use (" + names + ") {};");
    PsiElement parameters = PhpPsiUtil.getChildOfType(function, PhpTokenTypes.chRPAREN);
    PsiElement added = function.addAfter(useList, parameters);
    function.addBefore(PhpPsiElementFactory.createWhiteSpace(project), added);
  }
}
