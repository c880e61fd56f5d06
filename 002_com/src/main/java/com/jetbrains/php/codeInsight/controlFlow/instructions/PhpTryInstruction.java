package com.jetbrains.php.codeInsight.controlFlow.instructions;

/**
 * The start of a try statement; its catch clauses are among its successors.
 */
public interface PhpTryInstruction extends PhpInstruction {
}
