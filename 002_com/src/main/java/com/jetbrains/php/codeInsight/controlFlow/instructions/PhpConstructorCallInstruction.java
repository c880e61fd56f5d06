package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.NewExpression;

/** A new expression. */
public interface PhpConstructorCallInstruction extends PhpInstruction {
  NewExpression getNewExpression();
}
