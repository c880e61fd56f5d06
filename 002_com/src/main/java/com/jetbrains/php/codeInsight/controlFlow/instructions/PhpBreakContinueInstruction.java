package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.Statement;
import org.jetbrains.annotations.Nullable;

/**
 * A break or continue.
 */
public interface PhpBreakContinueInstruction extends PhpInstruction {
  /**
   * The loop or switch it leaves or continues, or null.
   */
  @Nullable
  Statement getStatement();
}
