package com.jetbrains.php.codeInsight;

import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;

/**
 * The scope of a scope holder: its control flow, kept until the holder changes.
 */
public interface PhpScope {
  PhpControlFlow getControlFlow();

  /**
   * Forgets the control flow, to be built again when asked for.
   */
  void clear();
}
