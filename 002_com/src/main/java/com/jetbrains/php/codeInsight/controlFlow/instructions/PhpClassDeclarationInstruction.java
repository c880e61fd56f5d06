/*
 * Exposes the declared class element to processors through processClassDeclarationInstruction.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.jetbrains.annotations.NotNull;

/**
 * A class declaration.
 */
public interface PhpClassDeclarationInstruction extends PhpInstruction {
  @NotNull
  PhpClass getClassDeclaration();
}
