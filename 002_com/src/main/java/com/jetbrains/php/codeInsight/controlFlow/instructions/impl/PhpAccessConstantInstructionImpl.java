/*
 * Records one use of a named constant as a flow step with a single successor. The reference
 * element, the access kind and the constant name are fixed at construction and handed to the
 * processor's constant-access method.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessConstantInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * An access of a constant.
 */
public class PhpAccessConstantInstructionImpl extends PhpLinearInstructionImpl implements PhpAccessConstantInstruction {
  /**
   * Kept as a ConstantReference but returned by getAnchor as a plain PhpPsiElement.
   */
  private final ConstantReference myAnchor;
  private final PhpAccessInstruction.Access myAccess;
  private final CharSequence myConstantName;

  public PhpAccessConstantInstructionImpl(ConstantReference anchor, PhpAccessInstruction.Access access, CharSequence constantName) {
    myAnchor = anchor;
    myAccess = access;
    myConstantName = constantName;
  }

  @NotNull
  @Override
  public PhpPsiElement getAnchor() {
    return myAnchor;
  }

  @NotNull
  @Override
  public CharSequence getConstantName() {
    return myConstantName;
  }

  @NotNull
  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  /**
   * Returns the processor's answer unchanged, so a false from processAccessConstantInstruction
   * ends the walk here.
   */
  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processAccessConstantInstruction(this);
  }
}
