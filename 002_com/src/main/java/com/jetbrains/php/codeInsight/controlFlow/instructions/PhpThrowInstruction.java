package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.intellij.psi.PsiElement;

/** A throw. */
public interface PhpThrowInstruction extends PhpInstruction {
  PsiElement getArgument();
}
