package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * The reply to breakpoint_remove.
 */
public class BreakpointRemoveResponse extends DbgpInputMessage {
}
