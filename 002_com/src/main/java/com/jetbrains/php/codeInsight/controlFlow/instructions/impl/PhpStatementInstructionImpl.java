/*
 * Wraps a PHP statement as a control flow instruction that marks where the statement begins;
 * process hands it to the processor's statement callback and returns that callback's answer.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.lang.psi.elements.Statement;
import org.jetbrains.annotations.NotNull;

/**
 * The start of a statement.
 */
public class PhpStatementInstructionImpl extends PhpLinearInstructionImpl implements PhpStatementInstruction {
  /**
   * Set only in the constructor, which does not check it; getStatement is marked NotNull, so
   * callers must pass a non-null statement.
   */
  private final Statement myStatement;

  public PhpStatementInstructionImpl(Statement statement) {
    myStatement = statement;
  }

  @NotNull
  @Override
  public Statement getStatement() {
    return myStatement;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processStatementInstruction(this);
  }
}
