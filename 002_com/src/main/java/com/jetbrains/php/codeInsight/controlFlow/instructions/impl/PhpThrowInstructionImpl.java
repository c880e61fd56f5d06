/*
 * Records a throw in the control flow graph with the thrown expression and the catch clauses it
 * may reach. The constructor links those catch instructions through the inherited
 * joinCatchTargets, so a flow walk can go from the throw into them. process dispatches to the
 * processor's throw callback.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpHostInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpThrowInstruction;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A throw; the exception may reach the catch clauses.
 */
public class PhpThrowInstructionImpl extends PhpLinearInstructionImpl implements PhpThrowInstruction {
  private final PhpThrow myThrowStatement;
  /**
   * The thrown expression; getArgument is Nullable, so this may be absent.
   */
  private final PsiElement myArgument;
  private final List<PhpHostInstruction> myCatchTargets;

  public PhpThrowInstructionImpl(PhpThrow throwStatement, PsiElement argument, List<PhpHostInstruction> catchTargets) {
    myThrowStatement = throwStatement;
    myArgument = argument;
    myCatchTargets = catchTargets;
    // Done in the constructor, so the links exist as soon as the instruction does; the list object
    // itself is stored and handed out by getCatchTargets.
    joinCatchTargets(catchTargets);
  }

  @Override
  public PhpThrow getStatement() {
    return myThrowStatement;
  }

  @Nullable
  @Override
  public PsiElement getArgument() {
    return myArgument;
  }

  @NotNull
  @Override
  public List<PhpHostInstruction> getCatchTargets() {
    return myCatchTargets;
  }

  @Override
  public boolean process(PhpInstructionProcessor processor) {
    return processor.processThrowInstruction(this);
  }
}
