package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * A debugger proxy's reply to the IDE's registration.
 */
public class ProxyInitResponse extends DbgpInputMessage {
}
