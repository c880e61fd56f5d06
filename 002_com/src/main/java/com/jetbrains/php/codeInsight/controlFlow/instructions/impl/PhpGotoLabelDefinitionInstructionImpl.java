/*
 * Marks where a goto label is defined as a flow step with a single successor, keeping the label
 * element for the processor.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpGotoLabelDefinitionInstruction;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import org.jetbrains.annotations.NotNull;

/**
 * A goto label.
 */
public class PhpGotoLabelDefinitionInstructionImpl extends PhpLinearInstructionImpl implements PhpGotoLabelDefinitionInstruction {
  private final PhpGotoLabel myLabel;

  public PhpGotoLabelDefinitionInstructionImpl(PhpGotoLabel label) {
    myLabel = label;
  }

  @NotNull
  @Override
  public PhpGotoLabel getLabel() {
    return myLabel;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processGotoLabelDefinitionInstruction(this);
  }
}
