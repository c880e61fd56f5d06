package com.jetbrains.php.codeInsight.controlFlow.instructions;

import org.jetbrains.annotations.NotNull;

/**
 * An access of a constant.
 */
public interface PhpAccessConstantInstruction extends PhpAccessInstruction {
  @NotNull
  CharSequence getConstantName();
}
