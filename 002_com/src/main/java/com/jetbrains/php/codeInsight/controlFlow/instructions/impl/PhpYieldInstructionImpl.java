package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpYieldInstruction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A yield: of the key only for "yield $v", of a key and a value for "yield $k => $v".
 */
public class PhpYieldInstructionImpl extends PhpLinearInstructionImpl implements PhpYieldInstruction {
  private final PsiElement myKey;
  private final PsiElement myValue;

  public PhpYieldInstructionImpl(PsiElement key, PsiElement value) {
    myKey = key;
    myValue = value;
  }

  @Nullable
  @Override
  public PsiElement getArgument() {
    return myValue != null ? myValue : myKey;
  }

  @Override
  public boolean process(@NotNull PhpInstructionProcessor processor) {
    return processor.processYieldInstruction(this);
  }
}
