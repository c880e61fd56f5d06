/*
 * Marks a constant declaration as a flow step with a single successor and keeps the declared
 * constant for the processor's constant-declaration method.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConstantDeclarationInstruction;
import com.jetbrains.php.lang.psi.elements.Constant;
import org.jetbrains.annotations.NotNull;

/**
 * A constant declaration.
 */
public class PhpConstantDeclarationInstructionImpl extends PhpLinearInstructionImpl implements PhpConstantDeclarationInstruction {
  private final Constant myConstant;

  public PhpConstantDeclarationInstructionImpl(Constant constant) {
    myConstant = constant;
  }

  @NotNull
  @Override
  public Constant getConstant() {
    return myConstant;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processConstantDeclarationInstruction(this);
  }
}
