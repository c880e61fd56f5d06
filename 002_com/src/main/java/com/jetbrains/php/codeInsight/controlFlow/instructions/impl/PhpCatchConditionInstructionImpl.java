/*
 * Represents one outcome of a catch clause: the exception types it names, the variable bound to
 * the exception, and whether this branch enters the clause. It has a single successor and hands
 * itself to the processor's catch-condition method.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCatchConditionInstruction;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Variable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * A branch into a catch clause, or past it.
 */
public class PhpCatchConditionInstructionImpl extends PhpLinearInstructionImpl implements PhpCatchConditionInstruction {
  /**
   * The collection passed in, returned as is by getExceptionTypes.
   */
  private final Collection<ClassReference> myExceptionTypes;
  private final Variable myException;
  /**
   * True for the branch into the catch clause, false for the branch that skips it.
   */
  private final boolean myResult;

  public PhpCatchConditionInstructionImpl(Collection<ClassReference> exceptionTypes, Variable exception, boolean result) {
    myExceptionTypes = exceptionTypes;
    myException = exception;
    myResult = result;
  }

  @NotNull
  @Override
  public Collection<ClassReference> getExceptionTypes() {
    return myExceptionTypes;
  }

  @Nullable
  @Override
  public Variable getException() {
    return myException;
  }

  @Override
  public boolean getResult() {
    return myResult;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processCatchConditionInstruction(this);
  }
}
