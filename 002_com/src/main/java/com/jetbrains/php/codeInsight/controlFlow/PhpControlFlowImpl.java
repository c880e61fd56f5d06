/*
 * Wraps a scope's instruction array: the entry and exit points are read from its two ends, and
 * access instructions are found by scanning it in order.
 */
package com.jetbrains.php.codeInsight.controlFlow;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpEntryPointInstructionImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpExitPointInstructionImpl;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A control flow over its instructions.
 */
public class PhpControlFlowImpl implements PhpControlFlow {
  /**
   * The instructions of a scope with nothing in it: the entry point and, after it, the exit point.
   */
  public static final PhpInstruction[] EMPTY = emptyFlow();

  private final PhpInstruction[] myInstructions;

  public PhpControlFlowImpl(PhpInstruction[] instructions) {
    // The array is kept as given, not copied, so getInstructions hands out this same array and any
    // change to it shows in every lookup.
    myInstructions = instructions;
  }

  private static PhpInstruction[] emptyFlow() {
    PhpEntryPointInstructionImpl entry = new PhpEntryPointInstructionImpl();
    PhpExitPointInstructionImpl exit = new PhpExitPointInstructionImpl();
    entry.join(exit);
    // Sets the exit's number to 1, its index in the array returned below.
    exit.myNumber = 1;
    return new PhpInstruction[]{entry, exit};
  }

  @Override
  public PhpInstruction @NotNull [] getInstructions() {
    return myInstructions;
  }

  @NotNull
  @Override
  public PhpInstruction getEntryPoint() {
    // Needs at least one instruction; an empty array throws ArrayIndexOutOfBoundsException.
    return myInstructions[0];
  }

  @NotNull
  @Override
  public PhpInstruction getExitPoint() {
    // For EMPTY, length 2 gives index 1, which is the exit instruction.
    return myInstructions[myInstructions.length - 1];
  }

  @Nullable
  @Override
  public <T extends PhpAccessInstruction> T getInstruction(PhpPsiElement anchor, Class<T> instructionClass) {
    for (PhpInstruction instruction : myInstructions) {
      // Anchors are compared by identity, so only that same element object matches, and the first
      // match in array order wins.
      if (instructionClass.isInstance(instruction) && ((PhpAccessInstruction)instruction).getAnchor() == anchor) {
        return instructionClass.cast(instruction);
      }
    }
    return null;
  }
}
