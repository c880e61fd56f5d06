package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.lang.psi.elements.Statement;

/**
 * The start of a statement.
 */
public class PhpStatementInstructionImpl extends PhpLinearInstructionImpl implements PhpStatementInstruction {
  private final Statement myStatement;

  public PhpStatementInstructionImpl(Statement statement) {
    myStatement = statement;
  }

  @Override
  public Statement getStatement() {
    return myStatement;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processStatementInstruction(this);
  }
}
