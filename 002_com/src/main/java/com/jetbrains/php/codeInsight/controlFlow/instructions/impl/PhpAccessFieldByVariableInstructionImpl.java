/*
 * Records a field access made through a variable or other expression as a flow step with a single
 * successor. The field name, variable name, FieldReference anchor and access kind are fixed at
 * construction. isSameFieldReference lets analyses match two such accesses, and process sends this
 * step to the processor's field-by-variable method.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldByVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * An access of a field through a variable or another expression.
 */
public class PhpAccessFieldByVariableInstructionImpl extends PhpLinearInstructionImpl implements PhpAccessFieldByVariableInstruction {
  private final CharSequence myFieldName;
  /**
   * Null when no variable name was supplied; such an access never matches another one in
   * isSameFieldReference.
   */
  private final CharSequence myVariableName;
  private final FieldReference myAnchor;
  private final PhpAccessInstruction.Access myAccess;

  public PhpAccessFieldByVariableInstructionImpl(CharSequence fieldName, CharSequence variableName, FieldReference anchor, PhpAccessInstruction.Access access) {
    myFieldName = fieldName;
    myVariableName = variableName;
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

  @Nullable
  @Override
  public CharSequence getVariableName() {
    return myVariableName;
  }

  @Override
  public PhpAccessInstruction.Access getAccess() {
    return myAccess;
  }

  /**
   * Whether the other instruction reaches the same field through the same variable.
   */
  public boolean isSameFieldReference(PhpAccessFieldByVariableInstruction other) {
    // Both variable names must be non-null, even when an instruction is compared with itself. The
    // variable names and then the field names are compared with PhpLangUtil's rules. For example,
    // two accesses of $a->x match, while $a->x and $b->x fail on the variable name.
    return myVariableName != null && other.getVariableName() != null &&
           PhpLangUtil.equalsVariableNames(myVariableName, other.getVariableName()) &&
           PhpLangUtil.equalsFieldNames(myFieldName, other.getFieldName());
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processAccessFieldByVariableInstruction(this);
  }
}
