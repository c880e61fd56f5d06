/*
 * Marks a point where the script stops. It is a data-free linear step, so it has at most one
 * successor, set by join, and no catch-clause links.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInterruptScriptInstruction;
import org.jetbrains.annotations.NotNull;

/**
 * An end of the script.
 */
public class PhpInterruptScriptInstructionImpl extends PhpLinearInstructionImpl implements PhpInterruptScriptInstruction {
  public PhpInterruptScriptInstructionImpl() {
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processInterruptScriptInstruction(this);
  }
}
