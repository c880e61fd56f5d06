/*
 * Runs the Django page of the new-project wizard: it builds a settings panel, validates the chosen
 * directory name and template setup, and then configures the created project. The panel field is
 * filled by getSettingsPanel and read by locationChanged, getProjectSettings, validate and
 * warningValidation. Only the two validation methods check it for null, so the panel must be built
 * before the others are called. configureProject does its work inside a callback given to
 * installFrameworkIfNeeded. There it installs the template engine, generates the project, and
 * defers creating the server run configuration and opening the main files until the project is
 * initialized.
 */
package com.jetbrains.django;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.remote.CredentialsType;
import com.jetbrains.django.facet.DjangoProjectCreateWizardPanel;
import com.jetbrains.django.facet.DjangoWizardSettingsHolder;
import com.jetbrains.django.model.DjangoProjectCreatorAndConfigurator;
import com.jetbrains.django.run.DjangoServerRunConfiguration;
import com.jetbrains.django.run.DjangoServerRunConfigurationType;
import com.jetbrains.python.PyPsiPackageUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.newProject.PyFrameworkProjectGenerator;
import com.jetbrains.python.newProject.PythonProjectGenerator;
import com.jetbrains.python.packaging.PyPackage;
import com.jetbrains.python.packaging.PyPackageUtil;
import com.jetbrains.python.psi.PyUtil;
import com.jetbrains.python.remote.PyProjectSynchronizer;
import com.jetbrains.python.remote.PyRemoteSdkAdditionalData;
import com.jetbrains.python.remote.PySyncDirection;
import com.jetbrains.python.run.PyRunConfigurationFactory;
import com.jetbrains.python.sdk.PythonSdkUtil;
import com.jetbrains.python.templateLanguages.PyTemplatesUtil;
import com.jetbrains.python.templateLanguages.TemplatesService;

import icons.PythonUltimateIcons;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DjangoProjectGenerator extends PythonProjectGenerator<DjangoWizardSettingsHolder> implements PyFrameworkProjectGenerator {
  /**
   * Null until getSettingsPanel runs, and replaced by a fresh panel on every call to it.
   */
  private DjangoProjectCreateWizardPanel myWizardPanel;

  public DjangoProjectGenerator() {
    super(true);
  }

  @NotNull
  @Override
  @Nls
  public String getName() {
    return "Django";
  }

  @NotNull
  public String getFrameworkTitle() {
    return "Django";
  }

  /**
   * Refreshes the SDK's package list and reports whether a package named django is among them.
   */
  public boolean isFrameworkInstalled(@NotNull Sdk sdk) {
    final List<PyPackage> packages = PyPackageUtil.refreshAndGetPackagesModally(sdk);
    return PyPsiPackageUtil.findPackage(packages, "django") != null;
  }

  @Override
  public void locationChanged(@NotNull final String newLocation) {
    super.locationChanged(newLocation);
    // Keeps the panel's project name in step with the chosen location; this fails with a
    // NullPointerException if no panel has been built yet.
    myWizardPanel.setProjectName(newLocation);
  }

  public boolean supportsPython3() {
    return true;
  }

  @Nullable
  public Icon getLogo() {
    return PythonUltimateIcons.Django.Django;
  }

  @Nullable
  public JComponent getSettingsPanel(File baseDir) throws ProcessCanceledException {
    myWizardPanel = new DjangoProjectCreateWizardPanel(myErrorCallback);
    // Seeds the name from the last component of the base directory path.
    myWizardPanel.setProjectName(baseDir.getName());
    // Validators in the panel report through validate(), which fires a state change so the wizard
    // re-checks. Calling registerValidator throws.
    myWizardPanel.registerValidators(new FacetValidatorsManager() {
      public void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch) {
        throw new UnsupportedOperationException();
      }

      public void validate() {
        fireStateChanged();
      }
    });
    return myWizardPanel;
  }

  @Override
  public DjangoWizardSettingsHolder getProjectSettings() {
    // Returns a new holder on each call, filled from the panel's current state.
    DjangoWizardSettingsHolder settingsHolder = new DjangoWizardSettingsHolder();
    myWizardPanel.saveSettings(settingsHolder);
    return settingsHolder;
  }

  @Override
  public final void configureProject(@NotNull final Project project,
                                     @NotNull final VirtualFile baseDir,
                                     @NotNull final DjangoWizardSettingsHolder settings,
                                     @NotNull final Module module,
                                     @Nullable final PyProjectSynchronizer synchronizer) {
    // Falls back to the module's Python SDK when the wizard chose none. If both are null, the
    // callback below does nothing.
    Sdk sdk = settings.getSdk() != null ? settings.getSdk() : PythonSdkUtil.findPythonSdk(module);
    installFrameworkIfNeeded(project, "Django", "django", sdk, settings.installFramework(), () -> {
      if (sdk != null) {
        // The "django-" prefix matches the one warningValidation passes to checkInstalled.
        TemplatesService.getInstance(module).installTemplateEngine(settings, sdk, project, "django-");
        try {
          doConfigureProject(project, baseDir, settings, module, synchronizer, sdk);
        }
        catch (ExecutionException e) {
          // Project-creation failures are reported in a dialog rather than propagated out of the
          // callback.
          Messages.showErrorDialog(project, "Error creating Django application: " + e.getMessage(), "Create Django Application");
        }
      }
    });
  }

  private static void doConfigureProject(@NotNull final Project project, @NotNull final VirtualFile baseDir,
                                         @NotNull final DjangoWizardSettingsHolder settings, @NotNull Module module,
                                         @Nullable PyProjectSynchronizer synchronizer, Sdk sdk) throws ExecutionException {
    // With a synchronizer, createProject receives a step that syncs remote files to local and
    // reports through the given Boolean consumer. Without one, it receives null.
    @SuppressWarnings("unchecked") Consumer<Consumer<Boolean>> syncCallBack =
      synchronizer != null ?
      callback -> synchronizer.syncProject(module, PySyncDirection.REMOTE_TO_LOCAL, callback) : null;

    DjangoProjectCreatorAndConfigurator.createProject(baseDir, sdk, settings, module, syncCallBack);

    StartupManager.getInstance(project).runWhenProjectIsInitialized(() -> {
      final RunnerAndConfigurationSettings configuration = PyRunConfigurationFactory
        .getInstance().createRunConfiguration(module, DjangoServerRunConfigurationType.getInstance().getDjangoFactory());
      // Only remote SDK data gets a value here; host resolution then runs off the calling thread
      // because DNS lookup in InetAddress.getByName can block.
      final PyRemoteSdkAdditionalData sdkAdditionalData = PyUtil.as(sdk.getSdkAdditionalData(), PyRemoteSdkAdditionalData.class);
      if (sdkAdditionalData != null) {
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
          configureCorrectHost(configuration, sdkAdditionalData);
        });
      }
      ApplicationManager.getApplication().invokeLater(() -> {
        // The files are looked up in the subdirectory named after the project; if it is absent,
        // findChild yields null and nothing opens.
        openFilesInEditor(project, baseDir.findChild(settings.getProjectName()), "settings.py", "urls.py");
      });
    });
  }


  private static void configureCorrectHost(@NotNull RunnerAndConfigurationSettings configuration,
                                           @NotNull PyRemoteSdkAdditionalData sdkAdditionalData) {
    final DjangoServerRunConfiguration djangoServerRunConfiguration = (DjangoServerRunConfiguration)configuration.getConfiguration();
    if (Objects.equals(sdkAdditionalData.getRemoteConnectionType(), CredentialsType.VAGRANT)) {
      djangoServerRunConfiguration.setHost("0.0.0.0");
    }
    else {
      // Declared outside the try so the UnknownHostException branch can fall back to the
      // unresolved name.
      String host = null;
      try {
        host = sdkAdditionalData.getRemoteSdkCredentials(false).getHost();
        final InetAddress remotePublic = InetAddress.getByName(host);
        djangoServerRunConfiguration.setHost(remotePublic.getHostAddress());
      }
      catch (UnknownHostException ignored) {
        // Null when credential lookup itself failed, in which case nothing is set.
        if (host != null) {
          djangoServerRunConfiguration.setHost(host);
        }
      }
      catch (InterruptedException | ExecutionException ignored) {
        // host is left unchanged
      }
    }
  }

  @NotNull
  public ValidationResult validate(@NotNull String baseDirPath) {
    // Takes the text after the last separator, e.g. "/home/u/mysite" gives "mysite".
    String projectName = PythonStringUtil.getLastSuffix(baseDirPath, String.valueOf(File.separatorChar));
    ValidationResult result = DjangoProjectCreateWizardPanel.validateProjectName(projectName);
    // The checks run in order: name syntax, then the panel's Django name checks, then the panel's
    // own result. The first failure wins, and the panel checks are skipped when no panel exists.
    if (result.isOk() && myWizardPanel != null) {
      result = myWizardPanel.validateDjangoNames(projectName);
      if (result.isOk()) {
        result = myWizardPanel.getValidationResult();
      }
    }
    return result;
  }

  @Override
  public ValidationResult warningValidation(@Nullable Sdk sdk) {
    // Before the panel exists there is nothing to warn about.
    if (myWizardPanel == null) return ValidationResult.OK;
    final ValidationResult result = PyTemplatesUtil.
      checkInstalled(sdk, myWizardPanel.getTemplatesPanel(), "django-");
    // A null result means no template warning, so the superclass's warning check decides.
    return result == null ? super.warningValidation(sdk) : result;
  }

  /**
   * Opens list of file in editor
   *
   * @param project   project to open file in
   * @param baseDir   where files are located
   * @param fileNames file names to open
   */
  public static void openFilesInEditor(final Project project, final VirtualFile baseDir, final String... fileNames) {
    // Nothing opens for a null directory; files missing from it are skipped one by one.
    if (baseDir != null) {
      final PsiDirectory psiBaseDir = PsiManager.getInstance(project).findDirectory(baseDir);
      if (psiBaseDir != null) {
        for (final String fileName : fileNames) {
          final PsiFile appYaml = psiBaseDir.findFile(fileName);
          if (appYaml != null) {
            // Only the last requested file is opened with focus, e.g. urls.py in the call from
            // doConfigureProject; the earlier ones open without it. The comparison is by reference
            // with the array's last element.
            appYaml.navigate(fileName == fileNames[fileNames.length - 1]);
          }
        }
      }
    }
  }
}
