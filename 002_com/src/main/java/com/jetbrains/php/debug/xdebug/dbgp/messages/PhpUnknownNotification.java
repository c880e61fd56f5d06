package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * A notification of another kind than the IDE knows.
 */
public class PhpUnknownNotification extends DbgpInputMessage {
}
