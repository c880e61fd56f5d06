/*
 * Marks a file inclusion as a data-free step with one successor and, unlike calls, no links to
 * catch clauses.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpIncludeInstruction;
import org.jetbrains.annotations.NotNull;

/**
 * An include or require.
 */
public class PhpIncludeInstructionImpl extends PhpLinearInstructionImpl implements PhpIncludeInstruction {
  public PhpIncludeInstructionImpl() {
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processIncludeInstruction(this);
  }
}
