/*
 * Reads the engine's status from the status attribute of a reply, after the base class has read
 * the common packet.
 */
package com.jetbrains.php.debug.xdebug.dbgp.messages;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The engine's status after a command that runs, steps or asks for it.
 */
public class StatusResponse extends DbgpInputMessage {
  public enum Status {STARTING, STOPPING, STOPPED, RUNNING, BREAK}

  private Status myStatus;

  @NotNull
  @Override
  public DbgpInputMessage deserialize(@NotNull Element packet) {
    super.deserialize(packet);
    // The attribute is upper-cased to match the constants, so "break" gives BREAK; any other word
    // makes valueOf throw IllegalArgumentException.
    myStatus = Status.valueOf(StringUtil.toUpperCase(packet.getAttributeValue(DbgpUtil.ATTR_STATUS)));
    return this;
  }

  @NotNull
  public Status getStatus() {
    return myStatus;
  }
}
