/*
 * Static helpers for the PHP debugger: one notification group for its warnings, a lookup of a
 * registered engine extension by its id, and a rebuild of the views of every open debug session in
 * a project. The class keeps no state of its own and cannot be instantiated.
 */
package com.jetbrains.php.debug;

import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpDebugUtil {
  /**
   * Every warning from showWarningNotification is created from this one group.
   */
  public static final NotificationGroup NOTIFICATION_GROUP = new NotificationGroup("PHP Debug");
  public static final ExtensionPointName<PhpDebugExtension> DEBUG_EXTENSION_EP = ExtensionPointName.create("com.jetbrains.php.debugExtension");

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

  /**
   * The registered debugger engine of the id; null where none has it.
   */
  @Nullable
  public static PhpDebugExtension getDebugExtensionByDebuggerId(@Nullable String debuggerId) {
    // Compares each extension's getId() to the argument, so a null debuggerId or an id no
    // extension has gives null; where two extensions share an id, the first in the extension list
    // wins.
    return ContainerUtil.find(DEBUG_EXTENSION_EP.getExtensionList(), extension -> extension.getId().equals(debuggerId));
  }

  public static void showWarningNotification(@NotNull Project project,
                                             @NotNull String title,
                                             @NotNull String content,
                                             @Nullable NotificationListener listener) {
    // A new notification is built on each call and shown in the given project.
    NOTIFICATION_GROUP.createNotification(title, content, NotificationType.WARNING, listener).notify(project);
  }
}
