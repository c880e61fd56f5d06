package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.FunctionReference;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * A call of a function or method.
 */
public interface PhpCallInstruction extends PhpInstruction {
  FunctionReference getFunctionReference();

  /**
   * The catch clauses an exception of the call may reach.
   */
  @NotNull
  List<PhpHostInstruction> getCatchTargets();
}
