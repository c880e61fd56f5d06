package com.jetbrains.php.codeInsight.controlFlow;

/**
 * A control flow too big to walk.
 */
public class PhpControlFlowException extends RuntimeException {
  public PhpControlFlowException(String message) {
    super(message);
  }
}
