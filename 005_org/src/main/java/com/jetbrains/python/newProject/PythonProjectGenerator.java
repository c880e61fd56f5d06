package com.jetbrains.python.newProject;

import com.intellij.execution.ExecutionException;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.packaging.PyPackageManager;
import com.jetbrains.python.remote.PyProjectSynchronizer;
import com.jetbrains.python.sdk.PythonSdkUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Base of the generators of new Python projects in a directory: the wizard shows the settings panel, checks the
 * location and interpreter, then calls configureProject with the settings for the project it has opened.
 */
public abstract class PythonProjectGenerator<T extends PyNewProjectSettings> {
  private final boolean myAllowRemoteProjectCreation;
  private volatile String myErrorMessage;
  /**
   * Where a settings panel reports an error in its input, or null once it is mended.
   */
  protected final Consumer<String> myErrorCallback = message -> {
    myErrorMessage = message;
    fireStateChanged();
  };

  protected PythonProjectGenerator() {
    this(false);
  }

  protected PythonProjectGenerator(boolean allowRemoteProjectCreation) {
    myAllowRemoteProjectCreation = allowRemoteProjectCreation;
  }

  @NotNull
  public abstract String getName();

  @Nullable
  public Icon getLogo() {
    return null;
  }

  @Nullable
  public JComponent getSettingsPanel(File baseDir) throws ProcessCanceledException {
    return null;
  }

  public abstract T getProjectSettings();

  public abstract void configureProject(@NotNull Project project, @NotNull VirtualFile baseDir, @NotNull T settings, @NotNull Module module,
                                        @Nullable PyProjectSynchronizer synchronizer);

  @NotNull
  public ValidationResult validate(@NotNull String baseDirPath) {
    return ValidationResult.OK;
  }

  /**
   * A problem with the interpreter, or with what the settings panel reported; OK where there is none.
   */
  @NotNull
  public ValidationResult warningValidation(@Nullable Sdk sdk) {
    if (sdk == null) return new ValidationResult("No Python interpreter selected");
    if (PythonSdkUtil.isRemote(sdk) && !myAllowRemoteProjectCreation) {
      return new ValidationResult(getName() + " projects can't be created with a remote interpreter");
    }
    return myErrorMessage == null ? ValidationResult.OK : new ValidationResult(myErrorMessage);
  }

  public void locationChanged(String newLocation) {
  }

  /**
   * Called when the settings panel's input changes; the input is checked again by {@link #warningValidation}.
   */
  public void fireStateChanged() {
  }

  /**
   * Installs the framework's package with the interpreter's package manager when asked to and it is missing
   * there, then goes on with the rest of the set-up.
   */
  protected void installFrameworkIfNeeded(Project project, String frameworkName, String requirement, Sdk sdk,
                                          boolean forceInstall, Runnable afterInstall) {
    boolean installed = sdk == null || this instanceof PyFrameworkProjectGenerator && ((PyFrameworkProjectGenerator)this).isFrameworkInstalled(sdk);
    if (forceInstall && !installed) {
      ProgressManager.getInstance().run(new Task.Modal(project, "Installing " + frameworkName, false) {
        @Override
        public void run(ProgressIndicator indicator) {
          indicator.setText("Installing " + frameworkName + "...");
          try {
            PyPackageManager.getInstance(sdk).install(requirement);
          }
          catch (ExecutionException e) {
            ApplicationManager.getApplication().invokeLater(
              () -> reportPackageInstallationFailure(frameworkName, Pair.create(sdk, e)));
          }
        }
      });
    }
    afterInstall.run();
  }

  /**
   * Tells the user that the framework couldn't be installed, and why where it is known.
   */
  public static void reportPackageInstallationFailure(String frameworkName, @Nullable Pair<Sdk, ExecutionException> sdkAndException) {
    String reason = sdkAndException == null ? "no Python interpreter" : sdkAndException.second.getMessage();
    Messages.showErrorDialog((Project)null, "Failed to install " + frameworkName + ": " + reason, "Install " + frameworkName);
  }
}
