package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.NewExpression;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * A new expression.
 */
public interface PhpConstructorCallInstruction extends PhpInstruction {
  NewExpression getNewExpression();

  /**
   * The catch clauses an exception of the constructor may reach.
   */
  @NotNull
  List<PhpHostInstruction> getCatchTargets();
}
