/*
 * Marks the point in the control flow where a doc comment declares a type for a variable. It keeps
 * the variable's name alongside the doc element, so a processor reaching this instruction can
 * match the name and read the declaration; process dispatches to the processor's doc-declaration
 * callback.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpVariableDocDeclarationInstruction;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import org.jetbrains.annotations.NotNull;

/**
 * A variable a doc comment gives a type.
 */
public class PhpVariableDocDeclarationInstructionImpl extends PhpLinearInstructionImpl implements PhpVariableDocDeclarationInstruction {
  private final CharSequence myVariableName;
  private final PhpDocVariable myPhpDocVariable;

  public PhpVariableDocDeclarationInstructionImpl(CharSequence variableName, PhpDocVariable phpDocVariable) {
    // The constructor checks neither argument, but both getters are marked NotNull, so callers
    // must pass non-null values.
    myVariableName = variableName;
    myPhpDocVariable = phpDocVariable;
  }

  @NotNull
  @Override
  public CharSequence getVariableName() {
    return myVariableName;
  }

  @NotNull
  @Override
  public PhpDocVariable getPhpDocVariable() {
    return myPhpDocVariable;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processVariableDocDeclarationInstruction(this);
  }
}
