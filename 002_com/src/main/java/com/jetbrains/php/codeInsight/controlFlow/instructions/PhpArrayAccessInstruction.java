package com.jetbrains.php.codeInsight.controlFlow.instructions;

/**
 * An access of an array element.
 */
public interface PhpArrayAccessInstruction extends PhpAccessInstruction {
  /**
   * The name of the array variable, or null.
   */
  CharSequence getVariableName();

  /**
   * The index as text when it is a literal, or null.
   */
  CharSequence getKey();
}
