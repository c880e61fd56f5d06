package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * An error or warning of the script that the engine reports.
 */
public class PhpErrorNotification extends DbgpInputMessage {
}
