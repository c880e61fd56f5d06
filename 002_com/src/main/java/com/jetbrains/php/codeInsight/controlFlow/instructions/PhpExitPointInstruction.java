package com.jetbrains.php.codeInsight.controlFlow.instructions;

/**
 * The end of a flow.
 */
public interface PhpExitPointInstruction extends PhpInstruction {
}
