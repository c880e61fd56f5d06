/*
 * Records one access of a variable as a flow step with a single successor. It holds the anchor
 * element, the variable name and the access kind given at construction, and process routes it to
 * the processor's variable-access method.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * An access of a variable.
 */
public class PhpAccessVariableInstructionImpl extends PhpLinearInstructionImpl implements PhpAccessVariableInstruction {
  /**
   * Any PhpPsiElement may anchor the access, unlike the field and constant forms, which store a
   * specific reference type.
   */
  private final PhpPsiElement myAnchor;
  private final CharSequence myVariableName;
  private final PhpAccessInstruction.Access myAccess;

  public PhpAccessVariableInstructionImpl(PhpPsiElement anchor, CharSequence variableName, PhpAccessInstruction.Access access) {
    myAnchor = anchor;
    myVariableName = variableName;
    myAccess = access;
  }

  @NotNull
  @Override
  public PhpPsiElement getAnchor() {
    return myAnchor;
  }

  @NotNull
  @Override
  public CharSequence getVariableName() {
    return myVariableName;
  }

  @NotNull
  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processAccessVariableInstruction(this);
  }
}
