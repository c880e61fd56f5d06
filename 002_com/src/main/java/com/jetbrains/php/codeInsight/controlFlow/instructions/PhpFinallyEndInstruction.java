package com.jetbrains.php.codeInsight.controlFlow.instructions;

/**
 * The end of a finally block; where the paths through it go on are its successors.
 */
public interface PhpFinallyEndInstruction extends PhpInstruction {
}
