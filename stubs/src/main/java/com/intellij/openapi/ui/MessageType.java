// Stand-in for the host IDE's message type: the kind of a balloon or notification.
package com.intellij.openapi.ui;

import com.intellij.notification.NotificationType;

public final class MessageType {
  public static final MessageType ERROR = new MessageType(NotificationType.ERROR);
  public static final MessageType INFO = new MessageType(NotificationType.INFORMATION);
  public static final MessageType WARNING = new MessageType(NotificationType.WARNING);

  private final NotificationType myType;

  private MessageType(NotificationType type) {
    myType = type;
  }

  public NotificationType toNotificationType() {
    return myType;
  }
}
