// Stand-in for the host IDE's notification group: the id notifications are shown under.
package com.intellij.notification;

public final class NotificationGroup {
  private final String myDisplayId;

  public NotificationGroup(String displayId) {
    myDisplayId = displayId;
  }

  public String getDisplayId() {
    return myDisplayId;
  }

  public Notification createNotification(String title, String subtitle, String content, NotificationType type) {
    return new Notification(myDisplayId, null, title, subtitle, content, type, null);
  }
}
