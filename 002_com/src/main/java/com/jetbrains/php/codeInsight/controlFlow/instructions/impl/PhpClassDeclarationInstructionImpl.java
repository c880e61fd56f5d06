/*
 * Marks a class declaration in the flow as a step with a single successor, keeping the declared
 * class for the processor's class-declaration method.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpClassDeclarationInstruction;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.jetbrains.annotations.NotNull;

/**
 * A class declaration.
 */
public class PhpClassDeclarationInstructionImpl extends PhpLinearInstructionImpl implements PhpClassDeclarationInstruction {
  private final PhpClass myClassDeclaration;

  public PhpClassDeclarationInstructionImpl(PhpClass classDeclaration) {
    myClassDeclaration = classDeclaration;
  }

  @NotNull
  @Override
  public PhpClass getClassDeclaration() {
    return myClassDeclaration;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processClassDeclarationInstruction(this);
  }
}
