/*
 * Marks a break or continue as a flow step with a single successor and keeps the statement it came
 * from.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpBreakContinueInstruction;
import com.jetbrains.php.lang.psi.elements.Statement;
import org.jetbrains.annotations.Nullable;

/**
 * A break or continue.
 */
public class PhpBreakContinueInstructionImpl extends PhpLinearInstructionImpl implements PhpBreakContinueInstruction {
  /**
   * May be null; getStatement is declared nullable and the constructor stores whatever it
   * receives.
   */
  private final Statement myStatement;

  public PhpBreakContinueInstructionImpl(Statement statement) {
    myStatement = statement;
  }

  @Nullable
  @Override
  public Statement getStatement() {
    return myStatement;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processBreakContinueInstruction(this);
  }
}
