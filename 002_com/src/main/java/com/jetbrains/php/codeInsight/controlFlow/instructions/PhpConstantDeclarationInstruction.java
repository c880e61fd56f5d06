/*
 * Exposes the declared constant element to processors through
 * processConstantDeclarationInstruction.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.Constant;
import org.jetbrains.annotations.NotNull;

/**
 * A constant declaration.
 */
public interface PhpConstantDeclarationInstruction extends PhpInstruction {
  @NotNull
  Constant getConstant();
}
