/*
 * Reads a stack_get reply into stack frames: the base class reads the common packet first, then
 * each stack child element becomes one frame, named by its where attribute.
 */
package com.jetbrains.php.debug.xdebug.dbgp.messages;

import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;
import com.jetbrains.php.debug.xdebug.dbgp.model.DbgpStackFrame;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The stack frames of the script, the innermost (the function being run) first.
 */
public class StackGetResponse extends DbgpInputMessage {
  private final List<DbgpStackFrame> myStackFrames = new ArrayList<>();

  @NotNull
  @Override
  public DbgpInputMessage deserialize(@NotNull Element packet) {
    super.deserialize(packet);
    // Only children in the DBGP namespace count; frames are appended and never cleared, so a
    // second deserialize call would add them again.
    for (Object stack : packet.getChildren(DbgpUtil.ATTR_STACK, DbgpUtil.DBGP_NAMESPACE)) {
      myStackFrames.add(new DbgpStackFrame(((Element)stack).getAttributeValue(DbgpUtil.ATTR_WHERE)));
    }
    return this;
  }

  @NotNull
  public List<DbgpStackFrame> getStackFrames() {
    return myStackFrames;
  }
}
