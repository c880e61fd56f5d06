package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldInObjectContextInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

/**
 * An access of a field through $this, self or static.
 */
public class PhpAccessFieldInObjectContextInstructionImpl extends PhpLinearInstructionImpl implements PhpAccessFieldInObjectContextInstruction {
  private final CharSequence myFieldName;
  private final FieldReference myAnchor;
  private final PhpAccessInstruction.Access myAccess;

  public PhpAccessFieldInObjectContextInstructionImpl(CharSequence fieldName, FieldReference anchor, PhpAccessInstruction.Access access) {
    myFieldName = fieldName;
    myAnchor = anchor;
    myAccess = access;
  }

  @Override
  public PhpPsiElement getAnchor() {
    return myAnchor;
  }

  @Override
  public CharSequence getFieldName() {
    return myFieldName;
  }

  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processAccessFieldInObjectContextInstruction(this);
  }
}
