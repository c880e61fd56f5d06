package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpThrow;

import java.util.List;

/**
 * A throw.
 */
public interface PhpThrowInstruction extends PhpInstruction {
  PhpThrow getStatement();

  PsiElement getArgument();

  /**
   * The catch clauses the exception may reach.
   */
  List<PhpHostInstruction> getCatchTargets();
}
