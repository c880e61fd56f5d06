package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.PhpClass;

/**
 * A class declaration.
 */
public interface PhpClassDeclarationInstruction extends PhpInstruction {
  PhpClass getClassDeclaration();
}
