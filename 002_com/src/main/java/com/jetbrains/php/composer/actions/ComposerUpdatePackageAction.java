/*
 * Runs "composer update <package>" for one package in a background task, in the directory of the
 * given composer.json, and captures the output. On success the package's pending update is removed
 * from ComposerUpdateAvailabilityService; on failure the captured stderr is logged as a warning.
 * In both cases the config and lock files are refreshed afterwards, with a vendor directory
 * refresh passed as the follow-up.
 */
package com.jetbrains.php.composer.actions;

import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.ComposerUtils;
import com.jetbrains.php.composer.actions.update.ComposerUpdateAvailabilityService;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Updates one package of the composer.json with "composer update"; once it is updated, no update is shown for it.
 */
public class ComposerUpdatePackageAction extends ComposerAbstractAction {
  private static final Logger LOG = Logger.getInstance(ComposerUpdatePackageAction.class);
  @NotNull private final String myPackageName;

  public ComposerUpdatePackageAction(@NotNull String packageName) {
    super("Update " + packageName);
    myPackageName = packageName;
  }

  @Override
  protected void doPerformAction(@NotNull Project project, @NotNull VirtualFile configFile, @NotNull String placeForStatistics) {
    ProgressManager.getInstance().run(new Task.Backgroundable(project, "Updating " + myPackageName) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        ComposerCommandRunner runner = new ComposerCommandRunner(ComposerDataService.getInstance(project).getComposerExecution(),
                                                                 project, configFile.getParent().getPath(), indicator);
        CapturingProcessAdapter output = new CapturingProcessAdapter();
        // --no-interaction stops Composer from waiting for input that a background task cannot
        // give, and --no-ansi keeps colour codes out of the captured text that gets logged.
        if (runner.runCommand(Arrays.asList("update", myPackageName, "--no-interaction", "--no-ansi"), output).isSuccess()) {
          ComposerUpdateAvailabilityService.getInstance(project).removeUpdateAvailableVersion(myPackageName);
        }
        else {
          LOG.warn("composer update " + myPackageName + " failed: " + output.getOutput().getStderr());
        }
        // Runs after both outcomes, so the IDE rereads the config, lock and vendor files whatever
        // state Composer left them in.
        refreshConfigAndLockFiles(configFile, () -> ComposerUtils.refreshVendorDir(configFile));
      }
    });
  }
}
