package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;

/**
 * A branch point.
 */
public class PhpHostInstructionImpl extends PhpInstructionImpl implements PhpHostInstruction {
  public PhpHostInstructionImpl() {
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processHostInstruction(this);
  }
}
