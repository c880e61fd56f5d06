/*
 * Marks where a flow starts. It carries no data and, being linear, keeps only the one next step
 * set by join, so getSuccessors is empty until it is joined.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpEntryPointInstruction;
import org.jetbrains.annotations.NotNull;

/**
 * The start of a flow.
 */
public class PhpEntryPointInstructionImpl extends PhpLinearInstructionImpl implements PhpEntryPointInstruction {
  public PhpEntryPointInstructionImpl() {
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processEntryPointInstruction(this);
  }
}
