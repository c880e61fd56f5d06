package com.jetbrains.php.codeInsight.controlFlow.instructions;

/**
 * The start of a flow.
 */
public interface PhpEntryPointInstruction extends PhpInstruction {
}
