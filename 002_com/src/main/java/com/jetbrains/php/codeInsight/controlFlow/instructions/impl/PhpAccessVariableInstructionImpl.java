package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

/**
 * An access of a variable.
 */
public class PhpAccessVariableInstructionImpl extends PhpLinearInstructionImpl implements PhpAccessVariableInstruction {
  private final PhpPsiElement myAnchor;
  private final CharSequence myVariableName;
  private final PhpAccessInstruction.Access myAccess;

  public PhpAccessVariableInstructionImpl(PhpPsiElement anchor, CharSequence variableName, PhpAccessInstruction.Access access) {
    myAnchor = anchor;
    myVariableName = variableName;
    myAccess = access;
  }

  @Override
  public PhpPsiElement getAnchor() {
    return myAnchor;
  }

  @Override
  public CharSequence getVariableName() {
    return myVariableName;
  }

  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processAccessVariableInstruction(this);
  }
}
