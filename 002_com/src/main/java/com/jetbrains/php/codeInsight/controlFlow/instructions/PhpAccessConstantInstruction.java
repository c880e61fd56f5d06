package com.jetbrains.php.codeInsight.controlFlow.instructions;

/**
 * An access of a constant.
 */
public interface PhpAccessConstantInstruction extends PhpAccessInstruction {
  CharSequence getConstantName();
}
