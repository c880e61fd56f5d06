/*
 * Marks where a statement begins in the flow and exposes that statement element to analyses.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.Statement;
import org.jetbrains.annotations.NotNull;

/**
 * The start of a statement.
 */
public interface PhpStatementInstruction extends PhpInstruction {
  @NotNull
  Statement getStatement();
}
