package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * The reply to breakpoint_set.
 */
public class BreakpointSetResponse extends DbgpInputMessage {
}
