/*
 * Records an object-context field access as a flow step with a single successor. Unlike the
 * by-variable form, it carries no variable name: only the field name, the FieldReference anchor
 * and the access kind, all fixed at construction.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldInObjectContextInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * An access of a field through $this, self or static.
 */
public class PhpAccessFieldInObjectContextInstructionImpl extends PhpLinearInstructionImpl implements PhpAccessFieldInObjectContextInstruction {
  private final CharSequence myFieldName;
  /**
   * Stored as a FieldReference and returned by getAnchor as a PhpPsiElement.
   */
  private final FieldReference myAnchor;
  private final PhpAccessInstruction.Access myAccess;

  public PhpAccessFieldInObjectContextInstructionImpl(CharSequence fieldName, FieldReference anchor, PhpAccessInstruction.Access access) {
    myFieldName = fieldName;
    myAnchor = anchor;
    myAccess = access;
  }

  @NotNull
  @Override
  public PhpPsiElement getAnchor() {
    return myAnchor;
  }

  @NotNull
  @Override
  public CharSequence getFieldName() {
    return myFieldName;
  }

  @NotNull
  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  /**
   * Dispatches to processAccessFieldInObjectContextInstruction and passes its continue-or-stop
   * answer back.
   */
  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processAccessFieldInObjectContextInstruction(this);
  }
}
