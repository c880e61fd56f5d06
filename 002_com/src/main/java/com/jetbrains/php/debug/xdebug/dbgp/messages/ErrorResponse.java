package com.jetbrains.php.debug.xdebug.dbgp.messages;

import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * A reply that the engine could not carry the command out: an error code and its message.
 */
public class ErrorResponse extends DbgpInputMessage {
  private int myCode;
  private String myMessage;

  @NotNull
  @Override
  public DbgpInputMessage deserialize(@NotNull Element packet) {
    super.deserialize(packet);
    Element error = packet.getChild(DbgpUtil.ELEMENT_ERROR, DbgpUtil.DBGP_NAMESPACE);
    myCode = Integer.parseInt(error.getAttributeValue(DbgpUtil.ATTR_EXCEPTION_CODE, "0"));
    myMessage = error.getChildTextTrim(DbgpUtil.ELEMENT_MESSAGE, DbgpUtil.DBGP_NAMESPACE);
    return this;
  }

  public int getCode() {
    return myCode;
  }

  @NotNull
  public String getMessage() {
    return myMessage == null ? "" : myMessage;
  }
}
