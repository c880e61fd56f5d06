/*
 * Builds a new Google App Engine Python project from the new-project wizard. getSettingsPanel
 * creates the settings panel and keeps it in a field, and validation, settings capture and
 * location changes all read that panel. configureProject first assigns the SDK and writes the
 * project skeleton, then sets up Django or Flask if one was chosen. Once the project is
 * initialized, it creates the facet and run configuration, initializes the module library,
 * generates templates, refreshes files and opens app.yaml and main.py. getSettingsPanel must run
 * before getProjectSettings and locationChanged, because those two use the panel without a null
 * check.
 */
package com.jetbrains.appengine;

import com.google.common.collect.Lists;
import com.intellij.execution.ExecutionException;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineFacetConfiguration;
import com.jetbrains.appengine.facet.AppEngineFacetType;
import com.jetbrains.appengine.facet.AppEngineNewProjectPanel;
import com.jetbrains.appengine.facet.AppEngineWizardSettingsHolder;
import com.jetbrains.appengine.run.AppEngineServerRunConfigurationType;
import com.jetbrains.appengine.util.AppEngineProjectCreator;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.django.DjangoProjectGenerator;
import com.jetbrains.django.model.DjangoProjectCreatorAndConfigurator;
import com.jetbrains.python.newProject.PyFrameworkProjectGenerator;
import com.jetbrains.python.newProject.PythonProjectGenerator;
import com.jetbrains.python.packaging.PyCondaPackageManagerImpl;
import com.jetbrains.python.packaging.PyPackageManager;
import com.jetbrains.python.packaging.PyRequirementsKt;
import com.jetbrains.python.remote.PyProjectSynchronizer;
import com.jetbrains.python.run.PyRunConfigurationFactory;
import com.jetbrains.python.sdk.PythonSdkType;
import com.jetbrains.python.templateLanguages.PyTemplatesUtil;
import com.jetbrains.python.templateLanguages.TemplateLanguagePanel;
import com.jetbrains.python.templateLanguages.TemplatesService;

import icons.PythonUltimateIcons;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppEngineProjectGenerator extends PythonProjectGenerator<AppEngineWizardSettingsHolder>
    implements PyFrameworkProjectGenerator {
  /**
   * Replaced on every getSettingsPanel call and null before the first one. warningValidation and
   * validate return OK while it is null.
   */
  private AppEngineNewProjectPanel mySettingsPanel;

  @Override
  @NotNull
  @Nls
  public String getName() {
    return "Google App Engine";
  }

  @Override
  public JComponent getSettingsPanel(File baseDir) throws ProcessCanceledException {
    // The panel is seeded with the last path component of the base directory, so a base dir of
    // /work/myapp passes "myapp".
    mySettingsPanel = new AppEngineNewProjectPanel(baseDir.getName());
    // Bridges panel validation to the wizard. Registering extra validators is rejected, and every
    // validate request becomes a state-change event so the wizard re-runs its checks.
    mySettingsPanel.registerValidators(new FacetValidatorsManager() {
      @Override
      public void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void validate() {
        fireStateChanged();
      }
    });
    return mySettingsPanel;
  }


  @Override
  public ValidationResult warningValidation(@Nullable Sdk sdk) {
    if (mySettingsPanel == null) {
      return ValidationResult.OK;
    }
    // Without a template-language panel there is nothing template-specific to check, so the
    // superclass warning applies.
    TemplateLanguagePanel panel = mySettingsPanel.getTemplatesPanel();
    if (panel == null)
      return super.warningValidation(sdk);
    // A null result from the installed-template check falls back to the superclass warning.
    ValidationResult result = PyTemplatesUtil.checkInstalled(sdk, panel, "pyramid_");
    return result == null ? super.warningValidation(sdk) : result;
  }

  @Override
  public AppEngineWizardSettingsHolder getProjectSettings() {
    // A fresh holder is filled from the panel's current state on each call, so later panel edits
    // do not alter a holder already returned.
    AppEngineWizardSettingsHolder settingsHolder = new AppEngineWizardSettingsHolder();
    mySettingsPanel.saveSettings(settingsHolder);
    return settingsHolder;
  }

  @Override
  public void configureProject(@NotNull final Project project,
                               @NotNull final VirtualFile baseDir,
                               @NotNull final AppEngineWizardSettingsHolder settings,
                               @NotNull final Module module,
                               @Nullable final PyProjectSynchronizer synchronizer) {
    // SDK assignment and skeleton creation share one write action. An IOException only shows a
    // dialog, and the steps below still run afterwards.
    ApplicationManager.getApplication().runWriteAction(() -> {
      try {
        SdkConfigurationUtil.setDirectoryProjectSdk(project, settings.getSdk());

        AppEngineProjectCreator.createProject(baseDir, settings);
      }
      catch (IOException e) {
        Messages.showErrorDialog(project, "Error creating Google App Engine application: " + e.getMessage(),
                                 "Create App Engine Application");
      }
    });
    // Third-party setup runs right away, before the startup callback below.
    setupThirdPartyLibs(project, baseDir, settings, module);

    // Deferred until the project is initialized, because the facet, module library and templates
    // are set up against the module.
    StartupManager.getInstance(project).runWhenProjectIsInitialized(() -> {
      configureAppEngineFacet(module, settings, baseDir.getPath());

      AppEngineUtil.initAppEngineModuleLibrary(module, null,
                                               settings.getAppEngineSdkFolder(), baseDir.getPath());

      ApplicationManager.getApplication().runWriteAction(() -> {
        // Templates are generated only when no project name is set and a templates folder was
        // chosen.
        if (settings.getProjectName() == null) {
          String templatesFolder = settings.getTemplatesFolder();
          if (templatesFolder != null) {
            TemplatesService.getInstance(module).generateTemplates(settings, baseDir);
          }
        }
      });
      // The synchronous refresh makes the newly written files visible before openFilesInEditor
      // looks them up.
      baseDir.getFileSystem().refresh(false);
      DjangoProjectGenerator.openFilesInEditor(project, baseDir, "app.yaml", "main.py");
    });
  }

  private static void setupThirdPartyLibs(final Project project, final VirtualFile baseDir, final AppEngineWizardSettingsHolder settings,
                                          Module module) {
    // Library choice is matched by exact string, so any other value, null included, skips both the
    // Django and the Flask setup.
    if ("Django".equals(settings.getThirdPartyLib())) {
      ApplicationManager.getApplication().runWriteAction(() -> {

        final VirtualFile djangoFolder = AppEngineUtil.getDjangoBinFolder(settings.getAppEngineSdkFolder());
        // Django setup needs the Django folder inside the App Engine SDK. Without it the user sees
        // an error and no Django project is created.
        if (djangoFolder == null) {
          Messages.showErrorDialog(project, "Incorrect or corrupted App Engine SDK: cannot find Django installation",
                                   "Create App Engine Application");
          return;
        }
        try {
          DjangoProjectCreatorAndConfigurator.createProject(baseDir, settings.getSdk(), settings, module, null);
        }
        catch (ExecutionException e) {
          Messages.showErrorDialog(project, "Error creating Django application: " + e.getMessage(),
                                   "Create App Engine Application");
        }
      });
    }

    if ("Flask".equals(settings.getThirdPartyLib())) {
      ApplicationManager.getApplication().runWriteAction(() -> {
        try {
          // A creation failure is ignored here. The findChild check below catches it and quietly
          // skips the Flask install.
          VfsUtil.createDirectoryIfMissing(baseDir, "lib");
        }
        catch (IOException ignored) {
        }
      });
      final VirtualFile lib = baseDir.findChild("lib");
      if (lib == null) return;

      // The modal task is created with cancellation disabled, so the wizard waits for the install
      // to finish.
      ProgressManager.getInstance().run(new Task.Modal(project, "Installing Flask", false) {
        @Override
        public void run(@NotNull final ProgressIndicator indicator) {
          indicator.setText("Installing Flask...");
          final Sdk targetSdk = settings.getSdk();
          // With no SDK there is no package manager to use, so the failure is reported with no SDK
          // or exception attached.
          if (targetSdk == null) {
            reportPackageInstallationFailure("Flask", null);
            return;
          }

          final PyPackageManager manager = PyPackageManager.getInstance(targetSdk);
          // Conda-backed managers have conda switched off for this install. It is switched back on
          // once the install ends, whether or not it succeeds.
          if (manager instanceof PyCondaPackageManagerImpl) {
            ((PyCondaPackageManagerImpl)manager).useConda(false);
          }
          try {
            // The "-t" option installs Flask into the project's lib folder rather than into the
            // interpreter's site-packages, and refresh then updates the manager's package list.
            manager.install(Collections.singletonList(PyRequirementsKt.pyRequirement("Flask")), Lists.newArrayList("-t", lib.getPath()));
            manager.refresh();
          }
          catch (ExecutionException e) {
            reportPackageInstallationFailure("Flask", Pair.create(targetSdk, e));
          }
          finally {
            if (manager instanceof PyCondaPackageManagerImpl) {
              ((PyCondaPackageManagerImpl)manager).useConda(true);
            }
          }
        }
      });
      // Runs after the modal task whatever the install outcome, so lib becomes a source root even
      // if Flask failed to install.
      markSourceRoot(project, baseDir, lib);
    }
  }

  private static void markSourceRoot(Project project, final VirtualFile baseDir, @NotNull final VirtualFile lib) {
    // Only the first module is changed. lib is added as a non-test source folder under each
    // content entry whose root is baseDir, and with no modules nothing happens.
    final Module[] modules = ModuleManager.getInstance(project).getModules();
    if (modules.length > 0) {
      ApplicationManager.getApplication().runWriteAction(() -> {
        final ModifiableRootModel model = ModuleRootManager.getInstance(modules[0]).getModifiableModel();
        for (ContentEntry contentEntry : model.getContentEntries()) {
          if (Comparing.equal(contentEntry.getFile(), baseDir)) {
            contentEntry.addSourceFolder(lib, false);
          }
        }
        // Changes to the modifiable model have no effect until commit, which must happen inside
        // the write action.
        model.commit();
      });
    }
  }

  @NotNull
  @Override
  public ValidationResult validate(@NotNull String baseDirPath) {
    // The result comes from the App Engine settings sub-panel, and the base dir path argument is
    // not used.
    return mySettingsPanel != null ? mySettingsPanel.getAppEngineWizardSettingsPanel().getValidationResult() : ValidationResult.OK;
  }

  private static void configureAppEngineFacet(Module module, final AppEngineWizardSettingsHolder settings, final String path) {
    // A facet is created only when the module has none, using the default configuration pointed at
    // the SDK folder and project root. The server run configuration is created on every call.
    AppEngineFacet facet = AppEngineFacet.getInstance(module);
    if (facet == null) {
      final AppEngineFacetConfiguration configuration = AppEngineFacetType.getDefaultConfiguration(module.getProject());
      configuration.setSdkFolder(settings.getAppEngineSdkFolder());
      configuration.setProjectRoot(path);

      AppEngineFacetType.createAppEngineFacet(module, configuration);
    }

    //noinspection unchecked
    PyRunConfigurationFactory.getInstance().createRunConfiguration(module, AppEngineServerRunConfigurationType
      .getInstance().getConfigurationFactory());
  }

  @Override
  @NotNull
  public String getFrameworkTitle() {
    return "App Engine";
  }

  @Override
  public boolean isFrameworkInstalled(@NotNull Sdk sdk) {
    // An SDK counts as ready for App Engine exactly when its language level is Python 2, which
    // matches supportsPython3 returning false.
    return PythonSdkType.getLanguageLevelForSdk(sdk).isPython2();
  }

  @Override
  public boolean supportsPython3() {
    return false;
  }

  @Override
  @Nullable
  public Icon getLogo() {
    return PythonUltimateIcons.Appengine.AppEngine;
  }

  @Override
  public void locationChanged(@NotNull String newLocation) {
    // The whole location string becomes the application id.
    mySettingsPanel.getAppEngineWizardSettingsPanel().setApplicationId(newLocation);
  }
}
