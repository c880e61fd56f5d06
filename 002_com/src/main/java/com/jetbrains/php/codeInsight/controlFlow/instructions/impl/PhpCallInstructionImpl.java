/*
 * Represents a function call as a flow step whose successors are the normal next step plus each
 * catch clause an exception could reach. The constructor joins the catch targets at once, and
 * getSuccessors lists them after the single successor that a later join sets.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * A call; an exception of it may reach the catch clauses.
 */
public class PhpCallInstructionImpl extends PhpLinearInstructionImpl implements PhpCallInstruction {
  private final FunctionReference myFunctionReference;
  /**
   * The list passed in, not a copy. Later changes to it show in getCatchTargets but add no
   * successors, since joining happens only in the constructor.
   */
  private final List<PhpHostInstruction> myCatchTargets;

  public PhpCallInstructionImpl(FunctionReference functionReference, List<PhpHostInstruction> catchTargets) {
    myFunctionReference = functionReference;
    myCatchTargets = catchTargets;
    joinCatchTargets(catchTargets);
  }

  @Override
  public FunctionReference getFunctionReference() {
    return myFunctionReference;
  }

  @NotNull
  @Override
  public List<PhpHostInstruction> getCatchTargets() {
    return myCatchTargets;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processPhpCallInstruction(this);
  }
}
