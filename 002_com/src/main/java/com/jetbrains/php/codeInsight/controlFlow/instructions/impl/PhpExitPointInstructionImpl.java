/*
 * Marks where a flow ends. It carries no data and lists no successors unless something is joined
 * after it, since only joined steps appear.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpExitPointInstruction;
import org.jetbrains.annotations.NotNull;

/**
 * The end of a flow.
 */
public class PhpExitPointInstructionImpl extends PhpLinearInstructionImpl implements PhpExitPointInstruction {
  public PhpExitPointInstructionImpl() {
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processExitPointInstruction(this);
  }
}
