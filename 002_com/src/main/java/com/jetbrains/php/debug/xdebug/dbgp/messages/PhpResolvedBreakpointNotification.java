package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * Where the engine has resolved a breakpoint.
 */
public class PhpResolvedBreakpointNotification extends DbgpInputMessage {
}
