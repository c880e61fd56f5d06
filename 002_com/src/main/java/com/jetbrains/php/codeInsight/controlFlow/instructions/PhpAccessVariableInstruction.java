package com.jetbrains.php.codeInsight.controlFlow.instructions;

/**
 * An access of a variable.
 */
public interface PhpAccessVariableInstruction extends PhpAccessInstruction {
  PhpAccessVariableInstruction[] EMPTY_ARRAY = new PhpAccessVariableInstruction[0];

  CharSequence getVariableName();
}
