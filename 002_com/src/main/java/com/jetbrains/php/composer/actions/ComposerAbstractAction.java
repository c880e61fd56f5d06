/*
 * Base for actions that run on a composer.json. The file is the selected one when it is named
 * composer.json, otherwise the project's configured one. update shows and enables the action only
 * when both a project and such a file exist. actionPerformed passes them, with the action place as
 * a string, to the subclass's doPerformAction. Subclasses whose Composer run changes files can
 * call refreshConfigAndLockFiles afterwards.
 */
package com.jetbrains.php.composer.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.ComposerUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action on a composer.json: the selected one, else the project's.
 */
public abstract class ComposerAbstractAction extends AnAction implements DumbAware {
  protected ComposerAbstractAction() {
  }

  protected ComposerAbstractAction(@NotNull String text) {
    super(text);
  }

  protected abstract void doPerformAction(@NotNull Project project, @NotNull VirtualFile configFile, @NotNull String placeForStatistics);

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(e.getProject() != null && getConfigFile(e) != null);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    VirtualFile configFile = getConfigFile(e);
    // Checked again because update's result is not kept; with no project or file, nothing runs.
    // String.valueOf gives "null" for a null place.
    if (project != null && configFile != null) doPerformAction(project, configFile, String.valueOf(e.getPlace()));
  }

  @Nullable
  private static VirtualFile getConfigFile(@NotNull AnActionEvent e) {
    VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
    // Only the name is checked, so a selected composer.json is used even if it is not the
    // configured one. Any other file falls back to the project's config, which is null when none
    // is set or the file is gone.
    if (file != null && ComposerUtils.CONFIG_FILE_NAME.equals(file.getName())) return file;
    return e.getProject() == null ? null : ComposerDataService.getInstance(e.getProject()).getCurrentConfigFile();
  }

  /**
   * Reads composer.json and composer.lock again after Composer has changed them, then runs the runnable.
   */
  protected static void refreshConfigAndLockFiles(@NotNull VirtualFile configFile, @NotNull Runnable runnable) {
    // Synchronous, non-recursive refreshes, so the runnable sees the new contents; the lock file
    // is refreshed only if it sits in the same directory.
    configFile.refresh(false, false);
    VirtualFile lockFile = configFile.getParent().findChild(ComposerConfigUtils.LOCK_FILE_NAME);
    if (lockFile != null) lockFile.refresh(false, false);
    runnable.run();
  }
}
