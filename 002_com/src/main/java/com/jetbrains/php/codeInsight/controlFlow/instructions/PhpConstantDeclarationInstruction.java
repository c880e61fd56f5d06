package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.Constant;

/**
 * A constant declaration.
 */
public interface PhpConstantDeclarationInstruction extends PhpInstruction {
  Constant getConstant();
}
