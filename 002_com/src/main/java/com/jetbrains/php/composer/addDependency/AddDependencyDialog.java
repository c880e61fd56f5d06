/*
 * Dialog with two text fields, a package name and a version constraint. doValidate rejects an
 * empty name or a name already in the installed-packages map given to the constructor. doOKAction
 * joins the fields into one requirement, queues "composer require" for it as a background task in
 * the config file's directory, logs stderr on failure, and closes the dialog without waiting for
 * the command.
 */
package com.jetbrains.php.composer.addDependency;

import com.intellij.execution.process.CapturingProcessAdapter;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.FormBuilder;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.actions.ComposerCommandRunner;

import java.util.Arrays;
import javax.swing.JComponent;
import javax.swing.JTextField;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for a package and its version constraint, and on OK declares the dependency with "composer require" in the
 * composer.json's directory.
 */
public class AddDependencyDialog extends DialogWrapper {
  private static final Logger LOG = Logger.getInstance(AddDependencyDialog.class);
  private final Project myProject;
  private final VirtualFile myConfigFile;
  private final Map<String, String> myInstalledPackages;
  private final JTextField myPackageField = new JTextField();
  private final JTextField myVersionField = new JTextField();

  public AddDependencyDialog(@NotNull Project project, @NotNull VirtualFile configFile, @NotNull Map<String, String> installedPackages) {
    super(project);
    myProject = project;
    myConfigFile = configFile;
    myInstalledPackages = installedPackages;
    myPackageField.setName("package");
    myVersionField.setName("version");
    setTitle("Declare Composer Dependency");
    setOKButtonText("Install");
    // DialogWrapper.init builds the dialog content by calling createCenterPanel, so it comes last,
    // after the title, button text and field names are set.
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return FormBuilder.createFormBuilder()
      .addLabeledComponent("Package:", myPackageField)
      .addLabeledComponent("Version to install:", myVersionField)
      .getPanel();
  }

  @Override
  protected ValidationInfo doValidate() {
    String name = myPackageField.getText().trim();
    if (name.isEmpty()) return new ValidationInfo("Enter a package name", myPackageField);
    // The trimmed name is looked up as typed; a match is reported with its installed version, e.g.
    // "monolog/monolog 1.2 is installed already", and blocks the OK button.
    if (myInstalledPackages.containsKey(name)) return new ValidationInfo(name + " " + myInstalledPackages.get(name) + " is installed already", myPackageField);
    return null;
  }

  @Override
  protected void doOKAction() {
    String version = myVersionField.getText().trim();
    // Package "monolog/monolog" with version "^2.0" gives "monolog/monolog:^2.0"; an empty version
    // gives just the name, with no constraint passed.
    String requirement = myPackageField.getText().trim() + (version.isEmpty() ? "" : ":" + version);
    ProgressManager.getInstance().run(new Task.Backgroundable(myProject, "composer require " + requirement) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        ComposerCommandRunner runner = new ComposerCommandRunner(ComposerDataService.getInstance(myProject).getComposerExecution(),
                                                                 myProject, myConfigFile.getParent().getPath(), indicator);
        CapturingProcessAdapter output = new CapturingProcessAdapter();
        // The flags keep Composer from prompting during the background run and keep colour codes
        // out of the logged stderr.
        if (!runner.runCommand(Arrays.asList("require", requirement, "--no-interaction", "--no-ansi"), output).isSuccess()) {
          LOG.warn("composer require " + requirement + " failed: " + output.getOutput().getStderr());
        }
      }
    });
    // Closes the dialog right after queuing the task; the command's outcome is only logged, never
    // shown in the dialog.
    super.doOKAction();
  }
}
