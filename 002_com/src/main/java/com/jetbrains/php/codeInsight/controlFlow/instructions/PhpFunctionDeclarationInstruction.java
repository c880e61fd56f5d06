package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.Function;

/**
 * A function declaration.
 */
public interface PhpFunctionDeclarationInstruction extends PhpInstruction {
  Function getFunctionDeclaration();
}
