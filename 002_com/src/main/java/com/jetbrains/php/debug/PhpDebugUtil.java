package com.jetbrains.php.debug;

import com.intellij.notification.NotificationGroup;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;

public final class PhpDebugUtil {
  public static final NotificationGroup NOTIFICATION_GROUP = new NotificationGroup("PHP Debug");

  private PhpDebugUtil() {
  }

  /**
   * Rebuilds the views of every debug session of the project, so that they show the current settings.
   */
  public static void rebuildAllDebugViews(@NotNull Project project) {
    for (XDebugSession session : XDebuggerManager.getInstance(project).getDebugSessions()) {
      session.rebuildViews();
    }
  }
}
