package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * The reply to property_get.
 */
public class PropertyGetResponse extends DbgpInputMessage {
}
