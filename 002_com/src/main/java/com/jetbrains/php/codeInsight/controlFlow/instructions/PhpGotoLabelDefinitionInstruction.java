/*
 * Marks where a goto label sits in the flow and exposes the label element it stands for.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import org.jetbrains.annotations.NotNull;

/**
 * A goto label.
 */
public interface PhpGotoLabelDefinitionInstruction extends PhpInstruction {
  @NotNull
  PhpGotoLabel getLabel();
}
