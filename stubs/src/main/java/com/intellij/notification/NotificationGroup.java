// Stand-in for the host IDE's notification group: the id notifications are shown under.
package com.intellij.notification;

import com.intellij.openapi.ui.MessageType;

public final class NotificationGroup {
  private final String myDisplayId;

  public NotificationGroup(String displayId) {
    myDisplayId = displayId;
  }

  /** A group shown in a tool window; in this host its notifications go to the log as any others. */
  public static NotificationGroup toolWindowGroup(String displayId, String toolWindowId, boolean logByDefault) {
    return new NotificationGroup(displayId);
  }

  public String getDisplayId() {
    return myDisplayId;
  }

  public Notification createNotification(String title, String content, NotificationType type, NotificationListener listener) {
    return new Notification(myDisplayId, null, title, null, content, type, listener);
  }

  /** A notification that is its message alone. */
  public Notification createNotification(String content, MessageType type) {
    return new Notification(myDisplayId, null, content, null, null, type.toNotificationType(), null);
  }

  public Notification createNotification(String title, String subtitle, String content, NotificationType type) {
    return new Notification(myDisplayId, null, title, subtitle, content, type, null);
  }
}
