package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpFunctionDeclarationInstruction;
import com.jetbrains.php.lang.psi.elements.Function;

/**
 * A function declaration.
 */
public class PhpFunctionDeclarationInstructionImpl extends PhpLinearInstructionImpl implements PhpFunctionDeclarationInstruction {
  private final Function myFunctionDeclaration;

  public PhpFunctionDeclarationInstructionImpl(Function functionDeclaration) {
    myFunctionDeclaration = functionDeclaration;
  }

  @Override
  public Function getFunctionDeclaration() {
    return myFunctionDeclaration;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processFunctionDeclarationInstruction(this);
  }
}
