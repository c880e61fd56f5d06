/*
 * Represents a return as a flow step with a single successor, keeping the return statement and the
 * returned expression given at construction; process hands it to the processor's return method.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpReturnInstruction;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import org.jetbrains.annotations.Nullable;

/**
 * A return.
 */
public class PhpReturnInstructionImpl extends PhpLinearInstructionImpl implements PhpReturnInstruction {
  private final PhpReturn myReturnStatement;
  /**
   * Stored as given; a null here is what getArgument reports for a bare return.
   */
  private final PsiElement myArgument;

  public PhpReturnInstructionImpl(PhpReturn returnStatement, PsiElement argument) {
    myReturnStatement = returnStatement;
    myArgument = argument;
  }

  @Nullable
  @Override
  public PsiElement getArgument() {
    return myArgument;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processReturnInstruction(this);
  }
}
