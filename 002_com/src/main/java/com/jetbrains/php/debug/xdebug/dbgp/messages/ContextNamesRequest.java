package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * Asks for the contexts that variables are listed in (locals, superglobals, constants).
 */
public class ContextNamesRequest extends DbgpRequest {
  public ContextNamesRequest() {
    super("context_names");
  }
}
