package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpTryInstruction;
import com.jetbrains.php.lang.psi.elements.Try;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * The start of a try statement.
 */
public class PhpTryInstructionImpl extends PhpLinearInstructionImpl implements PhpTryInstruction {
  private final Try myTryStatement;

  public PhpTryInstructionImpl(Try tryStatement) {
    myTryStatement = tryStatement;
  }

  /**
   * Makes the catch clauses successors, for a try whose body reaches none of them otherwise.
   */
  public void addCatchTargets(@NotNull List<PhpHostInstruction> catchTargets) {
    joinCatchTargets(catchTargets);
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processTryInstruction(this);
  }
}
