package com.jetbrains.php.debug.xdebug.dbgp.messages;

/**
 * The reply to property_value.
 */
public class PropertyValueResponse extends DbgpInputMessage {
}
