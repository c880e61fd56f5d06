/*
 * Describes a throw in the flow: the throw statement, the thrown expression (which may be null),
 * and the catch clauses its exception may reach.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A throw.
 */
public interface PhpThrowInstruction extends PhpInstruction {
  PhpThrow getStatement();

  @Nullable
  PsiElement getArgument();

  /**
   * The catch clauses the exception may reach.
   */
  @NotNull
  List<PhpHostInstruction> getCatchTargets();
}
