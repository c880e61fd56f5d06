// Stand-in for the host IDE's notification: a titled message with actions; shown as a log record.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Notification {
  private final String myGroupId;
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  private final List<AnAction> myActions = new ArrayList<>();
  private boolean myExpired;

  /**
   * Icon, subtitle and listener are dropped here, unlike the host IDE's notification, which keeps
   * them.
   */
  public Notification(String groupId, Icon icon, String title, String subtitle, String content, NotificationType type, Object listener) {
    myGroupId = groupId;
    myTitle = title;
    myContent = content;
    myType = type;
  }

  public Notification(String groupId, String title, String content, NotificationType type) {
    this(groupId, null, title, null, content, type, null);
  }

  public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
    this(groupId, null, title, null, content, type, listener);
  }

  public Notification addAction(AnAction action) {
    myActions.add(action);
    return this;
  }

  /**
   * The project is ignored and the notification only becomes a log record; the host IDE shows it
   * in its window.
   */
  public void notify(Project project) {
    Level level = myType == NotificationType.ERROR ? Level.SEVERE : myType == NotificationType.WARNING ? Level.WARNING : Level.INFO;
    Logger.getLogger(myGroupId).log(level, myTitle + (myContent == null ? "" : ": " + myContent));
  }

  public void expire() {
    myExpired = true;
  }
}
