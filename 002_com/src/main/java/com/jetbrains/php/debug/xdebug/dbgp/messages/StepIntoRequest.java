package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * Runs the script to its next statement, into a called function.
 */
public class StepIntoRequest extends DbgpRequest {
  public StepIntoRequest() {
    super("step_into");
  }
}
