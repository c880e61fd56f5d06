/*
 * Keeps a per-project map from package name to the version a Composer update would move it to. The
 * config initializing, or composer.json or composer.lock changing, triggers a refresh. A refresh
 * cancels any run still in progress and checks that Composer execution is configured. It then
 * starts a background task that runs the update simulation in the config file's directory and
 * parses the captured output. A run that is not cancelled replaces the map wholesale. It then
 * restarts the daemon on the config file so the version inlays are recomputed. The map and the
 * current progress indicator are only touched while holding myLock.
 */
package com.jetbrains.php.composer.actions.update;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.ComposerUtils;
import com.jetbrains.php.composer.actions.ComposerCommandRunner;
import com.jetbrains.php.composer.execution.ComposerExecution;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Service that runs the composer update simulation command and
 * provides information about packages available for update
 */
public class ComposerUpdateAvailabilityService implements ComposerConfigFileListener {
  private final Project myProject;
  /**
   * A HashMap is not thread-safe, and background tasks write it while editors read it, so every
   * access is inside a myLock block.
   */
  private final Map<String, String> myPackageToAvailableVersions = new HashMap<>();
  /**
   * Indicator of the latest started run; it stays null until the first run and is replaced each
   * time a new one starts.
   */
  private ProgressIndicator myProgressIndicator;
  private final Object myLock = new Object();

  ComposerUpdateAvailabilityService(@NotNull Project project) {
    this.myProject = project;
  }

  @Override
  public void composerConfigInitialized() {
    updateAvailablePackageVersions();
  }

  @Override
  public void composerJsonChanged() {
    updateAvailablePackageVersions();
  }

  @Override
  public void composerLockChanged() {
    updateAvailablePackageVersions();
  }

  private void updateAvailablePackageVersions() {
    synchronized (myLock) {
      // Cancelling the older run makes it stop at its isCanceled check, so slow output from an
      // outdated config cannot overwrite newer data.
      if (myProgressIndicator != null) {
        myProgressIndicator.cancel();
      }

      ComposerDataService dataService = ComposerDataService.getInstance(myProject);
      ComposerExecution execution = dataService.getComposerExecution();
      // An unconfigured execution returns before a new indicator is made, so the map keeps its
      // last contents.
      if (!execution.isWellConfigured(myProject, true)) {
        return;
      }

      myProgressIndicator = new EmptyProgressIndicator();
      VirtualFile file = dataService.getCurrentConfigFile();
      // With no current config file the new indicator is kept but no command runs.
      if (file != null) {
        runCheckForUpdatesCommand(myProject, execution, file, myProgressIndicator);
      }
    }
  }

  public void updateAvailableVersions(@NotNull Map<String, String> readyToUpdatePackages) {
    synchronized (myLock) {
      // This replaces the map, not merges it: a package missing from the new map loses its entry.
      myPackageToAvailableVersions.clear();
      myPackageToAvailableVersions.putAll(readyToUpdatePackages);
    }
  }

  @Nullable
  public String getUpdateAvailableVersion(@NotNull String packageName) {
    synchronized (myLock) {
      return myPackageToAvailableVersions.get(packageName);
    }
  }

  /**
   * Drops one package's entry and leaves the others unchanged.
   */
  public void removeUpdateAvailableVersion(@NotNull String packageName) {
    synchronized (myLock) {
      myPackageToAvailableVersions.remove(packageName);
    }
  }

  private void runCheckForUpdatesCommand(@NotNull Project project,
                                         @NotNull ComposerExecution execution,
                                         @NotNull VirtualFile configFile,
                                         @NotNull ProgressIndicator progressIndicator) {
    ProgressManager.getInstance().runProcessWithProgressAsynchronously(
      new Task.Backgroundable(myProject, "Loading Composer Package Information") {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          CheckForUpdateResult checkForUpdateResult = executeCommand(indicator, execution, project, configFile);
          // A cancelled run returns here, leaving the map and the hints unchanged.
          if (indicator.isCanceled()) {
            return;
          }

          updateAvailableVersions(checkForUpdateResult.myReadyToUpdatePackages);

          // The command can take long enough for the project to be closed, so disposal is checked
          // before the PSI lookup. The lookup runs under a read action.
          ReadAction.run(() -> {
            if (project.isDisposed()) {
              return;
            }
            PsiFile psiFile = PsiManager.getInstance(project).findFile(configFile);
            if (psiFile != null) {
              // Restarting analysis on the config file makes the hint collectors run again and
              // read the new map.
              DaemonCodeAnalyzer.getInstance(project).restart(psiFile);
            }
          });
        }
      },
      progressIndicator);
  }

  @NotNull
  public CheckForUpdateResult executeCommand(@NotNull ProgressIndicator indicator,
                                             @NotNull ComposerExecution execution,
                                             @NotNull Project project,
                                             @NotNull VirtualFile configFile) {
    // The runner works in the directory that holds the config file, with the given indicator
    // controlling the process.
    ComposerCommandRunner executor = new ComposerCommandRunner(execution,
                                                               project,
                                                               configFile.getParent().getPath(),
                                                               indicator);
    List<String> command = ComposerUtils.getUpdateSimulationCommand();

    OutputCapturingAdapter outputCapturingAdapter = new OutputCapturingAdapter();
    ComposerCommandRunner.ExecutionResult executionResult = executor.runCommand(command, outputCapturingAdapter);

    String output = outputCapturingAdapter.getOutput();

    // The package map is parsed from the captured text whatever the execution result says; both
    // are returned together.
    return new CheckForUpdateResult(executionResult, ComposerUpdateOutputParser.parseReadyToUpdatePackages(output));
  }

  public static ComposerUpdateAvailabilityService getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, ComposerUpdateAvailabilityService.class);
  }

  /**
   * Pairs the raw execution result with the parsed package-to-version map. Within this class only
   * the map is read.
   */
  public static class CheckForUpdateResult {
    @NotNull
    public final ComposerCommandRunner.ExecutionResult myExecutionResult;
    @NotNull
    public final Map<String, String> myReadyToUpdatePackages;

    private CheckForUpdateResult(@NotNull ComposerCommandRunner.ExecutionResult executionResult,
                                 @NotNull Map<String, String> readyToUpdatePackages) {
      this.myExecutionResult = executionResult;
      this.myReadyToUpdatePackages = readyToUpdatePackages;
    }
  }

  private static class OutputCapturingAdapter extends ProcessAdapter {
    private final StringBuilder myOutputBuilder = new StringBuilder();

    @Override
    public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
      // Every chunk is appended whatever its output type, so the parser sees all streams merged
      // into one string in arrival order.
      myOutputBuilder.append(event.getText());
    }

    public String getOutput() {
      return myOutputBuilder.toString();
    }
  }
}
