/*
 * Finds the type a PHPDoc variable declaration gives to one variable, by name: the first matching
 * doc declaration met sets the type and returns false.
 */
package com.jetbrains.php.codeInsight.typeInference;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpVariableDocDeclarationInstruction;
import com.jetbrains.php.lang.psi.elements.Variable;

import org.jetbrains.annotations.NotNull;

public class PhpVariableDeclaredTypeAnalyzerProcessor extends PhpTypeAnalyzerProcessor {
  @NotNull private final String myVariableName;

  public PhpVariableDeclaredTypeAnalyzerProcessor(@NotNull Variable variable) {
    // Only the name is kept, not the variable element, and it is compared exactly, case included.
    this.myVariableName = (variable.getName());
  }

  @Override
  public boolean processVariableDocDeclarationInstruction(PhpVariableDocDeclarationInstruction instruction) {
    if (this.myVariableName.contentEquals(instruction.getVariableName())) {
      setType(instruction.getPhpDocVariable().getType());
      return false;
    }

    return true;
  }
}
