package com.jetbrains.php.codeInsight.controlFlow.instructions;

/**
 * An end of the script, as by exit.
 */
public interface PhpInterruptScriptInstruction extends PhpInstruction {
}
