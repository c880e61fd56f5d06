/*
 * Marks the end of a finally block. Unlike linear steps, it keeps every joined successor in a
 * list, in join order, so paths through the block can leave by several routes.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpFinallyEndInstruction;
import org.jetbrains.annotations.NotNull;

/**
 * The end of a finally block.
 */
public class PhpFinallyEndInstructionImpl extends PhpInstructionImpl implements PhpFinallyEndInstruction {
  public PhpFinallyEndInstructionImpl() {
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processFinallyEndInstruction(this);
  }
}
