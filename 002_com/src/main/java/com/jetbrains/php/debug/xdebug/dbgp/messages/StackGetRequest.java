package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * Asks for the stack frames, the innermost first.
 */
public class StackGetRequest extends DbgpRequest {
  public StackGetRequest() {
    super("stack_get");
  }
}
