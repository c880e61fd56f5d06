package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * The reply to a command that sets something, such as feature_set or stdout.
 */
public class SetResponse extends DbgpInputMessage {
}
