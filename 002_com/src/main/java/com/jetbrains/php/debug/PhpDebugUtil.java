package com.jetbrains.php.debug;

import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the PHP debugger.
 */
public final class PhpDebugUtil {
  public static final NotificationGroup NOTIFICATION_GROUP = NotificationGroup.toolWindowGroup("PHP Debug", "Debug", true);

  private PhpDebugUtil() {
  }

  public static void showWarningNotification(@NotNull Project project,
                                             @NotNull String title,
                                             @NotNull String content,
                                             @Nullable NotificationListener listener) {
    NOTIFICATION_GROUP.createNotification(title, content, NotificationType.WARNING, listener).notify(project);
  }
}
