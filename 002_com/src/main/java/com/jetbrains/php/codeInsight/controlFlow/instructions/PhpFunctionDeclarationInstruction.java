/*
 * Marks where a function is declared in the flow and gives access to that function's declaration
 * element.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.Function;
import org.jetbrains.annotations.NotNull;

/**
 * A function declaration.
 */
public interface PhpFunctionDeclarationInstruction extends PhpInstruction {
  @NotNull
  Function getFunctionDeclaration();
}
