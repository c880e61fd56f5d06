package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * Asks the engine for its status.
 */
public class StatusRequest extends DbgpRequest {
  public StatusRequest() {
    super("status");
  }
}
