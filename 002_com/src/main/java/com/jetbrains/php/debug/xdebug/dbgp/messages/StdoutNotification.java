package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * Output of the script that the engine copies to the IDE.
 */
public class StdoutNotification extends DbgpInputMessage {
}
