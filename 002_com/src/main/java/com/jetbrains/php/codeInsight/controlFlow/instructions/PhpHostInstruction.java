package com.jetbrains.php.codeInsight.controlFlow.instructions;

/**
 * A branch point: the conditions or catch clauses after it are its successors.
 */
public interface PhpHostInstruction extends PhpInstruction {
}
