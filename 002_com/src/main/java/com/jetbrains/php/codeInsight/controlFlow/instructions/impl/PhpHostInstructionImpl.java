/*
 * Marks a branch point. It keeps all joined successors in a list, in join order, rather than the
 * single successor of linear steps.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import org.jetbrains.annotations.NotNull;

/**
 * A branch point.
 */
public class PhpHostInstructionImpl extends PhpInstructionImpl implements PhpHostInstruction {
  public PhpHostInstructionImpl() {
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processHostInstruction(this);
  }
}
