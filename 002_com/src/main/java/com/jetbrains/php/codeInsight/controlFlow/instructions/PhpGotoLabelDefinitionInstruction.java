package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;

/**
 * A goto label.
 */
public interface PhpGotoLabelDefinitionInstruction extends PhpInstruction {
  PhpGotoLabel getLabel();
}
