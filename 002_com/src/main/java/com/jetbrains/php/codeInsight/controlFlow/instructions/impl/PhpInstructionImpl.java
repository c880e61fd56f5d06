package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An instruction linked to those before and after it.
 */
public abstract class PhpInstructionImpl implements PhpInstruction {
  /**
   * Its index in the flow, set when the flow is built.
   */
  public int myNumber;
  private final List<PhpInstruction> myPredecessors = new ArrayList<>();
  private final List<PhpInstructionImpl> mySuccessors = new ArrayList<>();

  @Override
  public int num() {
    return myNumber;
  }

  @NotNull
  @Override
  public List<PhpInstruction> getPredecessors() {
    return myPredecessors;
  }

  @NotNull
  @Override
  public List<PhpInstruction> getSuccessors() {
    return new ArrayList<>(mySuccessors);
  }

  @Override
  public void appendSuccessors(Collection<? super PhpInstruction> pool) {
    pool.addAll(getSuccessors());
  }

  /**
   * Makes the instruction a successor of this one.
   */
  public void join(PhpInstructionImpl next) {
    addSuccessor(next);
    next.myPredecessors.add(this);
  }

  protected void addSuccessor(PhpInstructionImpl next) {
    mySuccessors.add(next);
  }

  /**
   * Puts the replacement, or nothing for null, where the old successor was.
   */
  public void replaceSuccessor(PhpInstructionImpl old, PhpInstructionImpl replacement) {
    int index = mySuccessors.indexOf(old);
    if (index < 0) return;
    if (replacement == null) mySuccessors.remove(index);
    else mySuccessors.set(index, replacement);
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processInstruction(this);
  }

  @Override
  public String toString() {
    return myNumber + " " + getClass().getSimpleName();
  }
}
