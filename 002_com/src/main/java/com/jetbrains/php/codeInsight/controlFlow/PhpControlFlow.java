package com.jetbrains.php.codeInsight.controlFlow;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The control flow of a scope: its instructions, the first the entry point and the last the exit point.
 */
public interface PhpControlFlow {
  PhpInstruction @NotNull [] getInstructions();

  @NotNull
  PhpInstruction getEntryPoint();

  @NotNull
  PhpInstruction getExitPoint();

  /**
   * The first access instruction of the class on the element, or null.
   */
  @Nullable
  <T extends PhpAccessInstruction> T getInstruction(PhpPsiElement anchor, Class<T> instructionClass);
}
