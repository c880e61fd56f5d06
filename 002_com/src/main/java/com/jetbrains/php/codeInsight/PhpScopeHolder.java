package com.jetbrains.php.codeInsight;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;

import java.util.Set;

/**
 * What has a scope of variables and a control flow of its own: a file, namespace, function, method or closure.
 */
public interface PhpScopeHolder extends PsiElement {
  Condition<PsiElement> INSTANCE_OF = e -> e instanceof PhpScopeHolder;

  String getName();

  PhpScope getScope();

  PhpControlFlow getControlFlow();

  /**
   * The variables that are there before its code runs, such as $this in a method.
   */
  Set<CharSequence> getPredefinedVariables();
}
