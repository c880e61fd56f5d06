package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.List;

/**
 * An instruction of a control flow.
 */
public interface PhpInstruction {
  /**
   * Its index in the flow's instructions.
   */
  int num();

  @NotNull
  List<PhpInstruction> getPredecessors();

  @NotNull
  List<PhpInstruction> getSuccessors();

  /**
   * Adds its successors to the collection.
   */
  void appendSuccessors(@NotNull Collection<? super PhpInstruction> pool);

  /**
   * Hands itself to the processor's method for its kind; answers whether to go on.
   */
  boolean process(@NotNull PhpInstructionProcessor processor);
}
