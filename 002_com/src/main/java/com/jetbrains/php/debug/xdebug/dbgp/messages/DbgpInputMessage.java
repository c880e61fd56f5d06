package com.jetbrains.php.debug.xdebug.dbgp.messages;

import com.jetbrains.php.debug.connection.PhpDebugConnection;
import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A packet from the engine: a reply to a command, which names the command's transaction id, or a notification.
 */
public abstract class DbgpInputMessage implements PhpDebugConnection.InputMessage {
  private Integer myTransactionId;

  /**
   * Reads the message from its packet and answers it.
   */
  @NotNull
  public DbgpInputMessage deserialize(@NotNull Element packet) {
    String id = packet.getAttributeValue(DbgpUtil.ATTR_RESPONSE_ID);
    myTransactionId = id == null ? null : Integer.valueOf(id);
    return this;
  }

  @Nullable
  @Override
  public Integer getTransactionId() {
    return myTransactionId;
  }
}
