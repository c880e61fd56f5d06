package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.Statement;

/**
 * The start of a statement.
 */
public interface PhpStatementInstruction extends PhpInstruction {
  Statement getStatement();
}
