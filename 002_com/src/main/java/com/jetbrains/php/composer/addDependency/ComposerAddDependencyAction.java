/*
 * Reports that the add-dependency dialog was shown, refreshes the config and lock files, and then
 * shows the dialog on the UI thread with the packages that the config already lists. Once show()
 * returns, the files and then the vendor directory are refreshed again.
 */
package com.jetbrains.php.composer.addDependency;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.ComposerUtils;
import com.jetbrains.php.composer.actions.ComposerAbstractAction;
import com.jetbrains.php.composer.statistics.ComposerActionStatistics;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ComposerAddDependencyAction extends ComposerAbstractAction {
  @NonNls public static final String ID = "ComposerAddDependencyAction";

  @Override
  protected void doPerformAction(@NotNull final Project project, @NotNull final VirtualFile configFile, @NotNull String placeForStatistics) {
    ComposerActionStatistics.reportAction(ComposerActionStatistics.Action.ADD_DEPENDENCY_DIALOG_SHOWN, placeForStatistics, project);
    // The dialog is built only after the first refresh completes, and invokeLater puts its display
    // on the UI event queue.
    refreshConfigAndLockFiles(configFile, () -> ApplicationManager.getApplication().invokeLater(() -> {
      new AddDependencyDialog(
        project,
        configFile,
        ComposerConfigUtils.getInstalledPackagesFromConfig(configFile)
      ).show();
      // The vendor directory refresh runs only after the config and lock files have been refreshed
      // again.
      refreshConfigAndLockFiles(configFile, () -> ComposerUtils.refreshVendorDir(configFile));
    }));
  }
}
