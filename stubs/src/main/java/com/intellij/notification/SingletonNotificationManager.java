// Stand-in for the host IDE's single notification: shows one notification of a group at a time, the previous one expired.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public class SingletonNotificationManager {
  private final NotificationGroup myGroup;
  private final NotificationType myType;
  private final NotificationListener myListener;
  private Notification myNotification;

  public SingletonNotificationManager(NotificationGroup group, NotificationType type, NotificationListener listener) {
    myGroup = group;
    myType = type;
    myListener = listener;
  }

  public synchronized void notify(String title, String content, Project project) {
    if (myNotification != null) myNotification.expire();
    myNotification = myGroup.createNotification(title, content, myType, myListener);
    myNotification.notify(project);
  }
}
