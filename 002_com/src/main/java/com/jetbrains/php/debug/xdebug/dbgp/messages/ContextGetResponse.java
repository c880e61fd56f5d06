package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * The reply to context_get.
 */
public class ContextGetResponse extends DbgpInputMessage {
}
