/*
 * Represents a new expression as a flow step whose successors are the normal next step followed by
 * any catch clauses a constructor exception may reach. The constructor joins those clauses
 * immediately, and each must be a PhpInstructionImpl because joinCatchTargets casts it.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpConstructorCallInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * A new expression; an exception of the constructor may reach the catch clauses.
 */
public class PhpConstructorCallInstructionImpl extends PhpLinearInstructionImpl implements PhpConstructorCallInstruction {
  private final NewExpression myNewExpression;
  /**
   * Held as given and returned by getCatchTargets; an empty list adds no extra successors.
   */
  private final List<PhpHostInstruction> myCatchTargets;

  public PhpConstructorCallInstructionImpl(NewExpression newExpression, List<PhpHostInstruction> catchTargets) {
    myNewExpression = newExpression;
    myCatchTargets = catchTargets;
    joinCatchTargets(catchTargets);
  }

  @Override
  public NewExpression getNewExpression() {
    return myNewExpression;
  }

  @NotNull
  @Override
  public List<PhpHostInstruction> getCatchTargets() {
    return myCatchTargets;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processConstructorCallInstruction(this);
  }
}
