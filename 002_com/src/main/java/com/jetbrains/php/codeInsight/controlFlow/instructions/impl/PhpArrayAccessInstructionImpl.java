/*
 * Records an array element access as a flow step with a single successor. It holds the accessed
 * variable's name, the key text, the ArrayAccessExpression anchor and the access kind, all fixed
 * at construction.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpArrayAccessInstruction;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * An access of an array element.
 */
public class PhpArrayAccessInstructionImpl extends PhpLinearInstructionImpl implements PhpArrayAccessInstruction {
  /**
   * Null when no variable name was supplied, since getVariableName is declared nullable.
   */
  private final CharSequence myVariableName;
  /**
   * The key as a character sequence; it is also nullable, so analyses must handle a missing key.
   */
  private final CharSequence myKey;
  private final ArrayAccessExpression myAnchor;
  private final PhpAccessInstruction.Access myAccess;

  public PhpArrayAccessInstructionImpl(CharSequence variableName, CharSequence key, ArrayAccessExpression anchor, PhpAccessInstruction.Access access) {
    myVariableName = variableName;
    myKey = key;
    myAnchor = anchor;
    myAccess = access;
  }

  @Override
  public PhpPsiElement getAnchor() {
    return myAnchor;
  }

  @Nullable
  @Override
  public CharSequence getVariableName() {
    return myVariableName;
  }

  @Nullable
  @Override
  public CharSequence getKey() {
    return myKey;
  }

  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  /**
   * Routes to processArrayAccessInstruction and returns its answer.
   */
  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processArrayAccessInstruction(this);
  }
}
