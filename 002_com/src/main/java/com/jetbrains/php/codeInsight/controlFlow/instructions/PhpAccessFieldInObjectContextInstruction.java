package com.jetbrains.php.codeInsight.controlFlow.instructions;

import org.jetbrains.annotations.NotNull;

/**
 * An access of a field of the class the code is in, through $this, self or static.
 */
public interface PhpAccessFieldInObjectContextInstruction extends PhpAccessInstruction {
  @NotNull
  CharSequence getFieldName();
}
