package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpEntryPointInstruction;

/**
 * The start of a flow.
 */
public class PhpEntryPointInstructionImpl extends PhpLinearInstructionImpl implements PhpEntryPointInstruction {
  public PhpEntryPointInstructionImpl() {
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processEntryPointInstruction(this);
  }
}
