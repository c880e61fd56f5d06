package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * Runs the script until the current function has returned.
 */
public class StepOutRequest extends DbgpRequest {
  public StepOutRequest() {
    super("step_out");
  }
}
