package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * Lets the script run on to its end without the debugger.
 */
public class DetachRequest extends DbgpRequest {
  public DetachRequest() {
    super("detach");
  }
}
