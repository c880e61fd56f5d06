/*
 * Marks a function declaration as a flow step with a single successor and keeps the declared
 * function for the processor's function-declaration method.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpFunctionDeclarationInstruction;
import com.jetbrains.php.lang.psi.elements.Function;
import org.jetbrains.annotations.NotNull;

/**
 * A function declaration.
 */
public class PhpFunctionDeclarationInstructionImpl extends PhpLinearInstructionImpl implements PhpFunctionDeclarationInstruction {
  private final Function myFunctionDeclaration;

  public PhpFunctionDeclarationInstructionImpl(Function functionDeclaration) {
    myFunctionDeclaration = functionDeclaration;
  }

  @NotNull
  @Override
  public Function getFunctionDeclaration() {
    return myFunctionDeclaration;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processFunctionDeclarationInstruction(this);
  }
}
