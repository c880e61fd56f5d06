package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * An instruction with one successor, besides the catch clauses it may reach.
 */
public class PhpLinearInstructionImpl extends PhpInstructionImpl {
  /**
   * The instruction after it; any catch clauses it may reach are its other successors.
   */
  protected PhpInstructionImpl mySuccessor;

  @Override
  protected void addSuccessor(PhpInstructionImpl next) {
    mySuccessor = next;
  }

  /**
   * Makes the catch clauses, which an exception here may reach, successors too.
   */
  protected void joinCatchTargets(List<PhpHostInstruction> catchTargets) {
    for (PhpHostInstruction target : catchTargets) {
      super.addSuccessor((PhpInstructionImpl)target);
      target.getPredecessors().add(this);
    }
  }

  @NotNull
  @Override
  public List<PhpInstruction> getSuccessors() {
    List<PhpInstruction> successors = new ArrayList<>();
    if (mySuccessor != null) successors.add(mySuccessor);
    successors.addAll(super.getSuccessors());
    return successors;
  }

  @Override
  public void replaceSuccessor(PhpInstructionImpl old, PhpInstructionImpl replacement) {
    if (mySuccessor == old) mySuccessor = replacement;
    else super.replaceSuccessor(old, replacement);
  }
}
