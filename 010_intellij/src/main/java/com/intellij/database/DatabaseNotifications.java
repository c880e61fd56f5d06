package com.intellij.database;

import com.intellij.notification.NotificationGroup;

/**
 * The groups the database tool's notifications are shown in.
 */
public final class DatabaseNotifications {
  public static final NotificationGroup DATABASE_EXECUTION_GROUP = new NotificationGroup("Database execution");

  private DatabaseNotifications() {
  }
}
