package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessConstantInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

/**
 * An access of a constant.
 */
public class PhpAccessConstantInstructionImpl extends PhpLinearInstructionImpl implements PhpAccessConstantInstruction {
  private final ConstantReference myAnchor;
  private final PhpAccessInstruction.Access myAccess;
  private final CharSequence myConstantName;

  public PhpAccessConstantInstructionImpl(ConstantReference anchor, PhpAccessInstruction.Access access, CharSequence constantName) {
    myAnchor = anchor;
    myAccess = access;
    myConstantName = constantName;
  }

  @Override
  public PhpPsiElement getAnchor() {
    return myAnchor;
  }

  @Override
  public CharSequence getConstantName() {
    return myConstantName;
  }

  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processAccessConstantInstruction(this);
  }
}
