/*
 * Update and actionPerformed work from the same selection. Update shows the action while at least
 * one selected entry is a file the black list lacks. actionPerformed adds each such file and posts
 * one notification for each file newly added. Subclasses supply the list, the tool's name and the
 * two settings pages that the notification's links open; the links are told apart by their href.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.ui.PhpUiUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Puts the selected files on a quality tool's black list, so that its annotator leaves them out. It is shown where a
 * file not on the list yet is selected; the notification it gives links to the tool's settings and its ignored files.
 */
public abstract class QualityToolAddToIgnoredAction extends AnAction {
  @NotNull
  protected abstract QualityToolBlackList getBlackList(Project project);

  @NotNull
  protected abstract String getToolName();

  @NotNull
  protected abstract QualityToolProjectConfigurableForm getToolConfigurable(@NotNull Project project);

  protected abstract QualityToolsIgnoreFilesConfigurable getIgnoredFilesConfigurable(@NotNull Project project);

  @Override
  public void update(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    VirtualFile[] files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
    boolean enabled = false;
    if (project != null && files != null) {
      QualityToolBlackList blackList = getBlackList(project);
      for (VirtualFile file : files) {
        // This ORs over the selection, so one unlisted file enables the action. A folder plus an
        // already listed file leaves it hidden, while adding one new file to that selection shows
        // it.
        enabled |= !file.isDirectory() && !blackList.containsFile(file);
      }
    }
    e.getPresentation().setText(PhpBundle.message("quality.tool.add.to.ignored.action", getToolName()));
    e.getPresentation().setEnabledAndVisible(enabled);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    VirtualFile[] files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
    if (project == null || files == null) return;
    for (VirtualFile file : files) {
      // Folders are skipped, and addFile returns false for a path already listed, so that file
      // gets no notification. Selecting two files of which one is listed gives one notification.
      if (file.isDirectory() || !getBlackList(project).addFile(file)) continue;
      String text = PhpBundle.message("quality.tools.0.added.to.ignored.files.list", file.getName()) +
                    "<br><a href='settings'>" + getToolName() + "</a> <a href='ignored'>" + PhpBundle.message("quality.tool.ignored.files") + "</a>";
      // The listener gets the clicked link's href as the event description: 'settings' opens the
      // tool's form, and any other href opens the ignored files page.
      Notifications.Bus.notify(new Notification("PHP External Quality Tools", getToolName(), text, NotificationType.INFORMATION,
                                                (notification, event) -> PhpUiUtil.editConfigurable(project, "settings".equals(event.getDescription())
                                                                                                             ? getToolConfigurable(project)
                                                                                                             : getIgnoredFilesConfigurable(project))));
    }
  }
}
