/*
 * Builds a new Pyramid web project in the IDE from a settings panel, the chosen interpreter and a
 * scaffold. configureProject drives the work: it may install the Pyramid package in a modal task,
 * installs the template engine, and then runs the pcreate entry point through a Python helper on a
 * pooled thread. Once that process ends, and the project is initialized, the post-processing step
 * edits __init__.py, the .ini files and setup.py line by line, replaces the scaffold's templates
 * with internal file templates, and points view renderers at the new folder. The panel field is
 * shared state: getSettingsPanel sets it, and the settings, validation and location callbacks read
 * it afterwards.
 */
package com.jetbrains.pyramid.project;

import com.google.common.collect.ImmutableMap;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.jinja2.Jinja2Language;
import com.jetbrains.mako.MakoLanguage;
import com.jetbrains.pyramid.templates.ChameleonLanguage;
import com.jetbrains.python.PyPsiPackageUtil;
import com.jetbrains.python.PythonHelper;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.newProject.PyFrameworkProjectGenerator;
import com.jetbrains.python.newProject.PythonProjectGenerator;
import com.jetbrains.python.packaging.PyPackage;
import com.jetbrains.python.packaging.PyPackageManager;
import com.jetbrains.python.packaging.PyPackageUtil;
import com.jetbrains.python.psi.PyDecorator;
import com.jetbrains.python.psi.PyDecoratorList;
import com.jetbrains.python.psi.PyElementGenerator;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.StringLiteralExpression;
import com.jetbrains.python.remote.PyProjectSynchronizer;
import com.jetbrains.python.sdk.PySdkUtil;
import com.jetbrains.python.templateLanguages.PyTemplatesUtil;
import com.jetbrains.python.templateLanguages.TemplatesService;

import icons.PythonUltimateIcons;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PyramidProjectGenerator extends PythonProjectGenerator<PyramidNewProjectSettings> implements PyFrameworkProjectGenerator {

  private static final Logger LOG = Logger.getInstance(PyramidProjectGenerator.class);
  private PyramidProjectCreatePanel myPyramidPanel;
  /**
   * Maps a template language name to a file extension, for Chameleon ("pt") and Mako ("mako")
   * only; a lookup for any other name returns null.
   */
  private static final Map<String, String> ourExtensions =
    ContainerUtil.<String, String>immutableMapBuilder().
      put(ChameleonLanguage.INSTANCE.getTemplateLanguageName(), "pt").
      put(MakoLanguage.INSTANCE.getTemplateLanguageName(), "mako").
      build();

  @NotNull
  @Override
  public String getFrameworkTitle() {
    return "Pyramid";
  }

  @Override
  public boolean isFrameworkInstalled(@NotNull Sdk sdk) {
    // Refreshes the interpreter's package list under a blocking modal progress, then reports true
    // only if a package named "pyramid" is listed.
    List<PyPackage> packages = PyPackageUtil.refreshAndGetPackagesModally(sdk);
    return PyPsiPackageUtil.findPackage(packages, "pyramid") != null;
  }

  @Override
  public boolean supportsPython3() {
    return true;
  }

  public Icon getLogo() {
    return PythonUltimateIcons.Pyramid.Pyramid_logo;
  }

  @Nls
  @NotNull
  public String getName() {
    return "Pyramid";
  }

  @Override
  public JComponent getSettingsPanel(File baseDir) throws ProcessCanceledException {
    // Creates a new panel on each call and replaces any earlier one, seeding the project name from
    // the base directory's name.
    myPyramidPanel = new PyramidProjectCreatePanel(baseDir.getName());
    // The panel may only call validate(), which is forwarded to fireStateChanged so the wizard
    // re-checks its state; registering an extra validator throws.
    myPyramidPanel.registerValidators(new FacetValidatorsManager() {
      @Override
      public void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void validate() {
        fireStateChanged();
      }
    });
    return myPyramidPanel.createCenterPanel();
  }

  @Override
  public PyramidNewProjectSettings getProjectSettings() {
    PyramidNewProjectSettings settings = new PyramidNewProjectSettings();
    // Reads the panel set by getSettingsPanel, so that method must have run first.
    myPyramidPanel.saveSettings(settings);
    return settings;
  }

  @Override
  public void configureProject(@NotNull final Project project,
                               @NotNull final VirtualFile baseDir,
                               @NotNull final PyramidNewProjectSettings settings,
                               @NotNull final Module module,
                               @Nullable PyProjectSynchronizer synchronizer) {
    // Cleared by the install task when installation fails
    final boolean[] hasPyramid = {true};
    final Sdk sdk = settings.getSdk();
    // With no interpreter nothing can be installed or scaffolded, so the failure is reported
    // without error details and the method stops.
    if (sdk == null) {
      reportPackageInstallationFailure("Pyramid", null);
      return;
    }
    final PyPackageManager packageManager = PyPackageManager.getInstance(sdk);

    if (settings.installFramework()) {
      // A modal task blocks until it finishes, so hasPyramid[0] is final before the check below.
      // The one-element array lets the anonymous task write a flag the enclosing method reads. The
      // task cannot be cancelled.
      ProgressManager.getInstance().run(new Task.Modal(project, "Installing Pyramid", false) {
        @Override
        public void run(@NotNull final ProgressIndicator indicator) {
          try {
            indicator.setText("Installing Pyramid...");
            packageManager.install("Pyramid");
          }
          catch (ExecutionException e) {
            hasPyramid[0] = false;
            reportPackageInstallationFailure("Pyramid", Pair.<Sdk, ExecutionException>create(sdk, e));
          }
        }
      });
    }

    // Runs even when the Pyramid install failed, because the return on failure comes after it.
    TemplatesService.getInstance(module).installTemplateEngine(settings, sdk, project, "pyramid_");

    if (!hasPyramid[0]) {
      return;
    }

    final String scaffold = settings.getScaffold();

    ApplicationManager.getApplication().runWriteAction(() -> {
      // Post-processing of the generated files; runs only once the scaffold process has finished.
      final Runnable afterScaffold = () -> StartupManager.getInstance(project).runWhenProjectIsInitialized(() -> {
        TemplatesService service = TemplatesService.getInstance(module);
        service.generateTemplates(settings, baseDir);
        PyramidUtils.createRunConfigurations(module, baseDir);
        configureTemplateEngine(project, settings, baseDir);
        ApplicationManager.getApplication().invokeLater(() -> {
          // The application package is taken to be the lowercased base directory name; for
          // example, base dir "MyApp" leads to "MyApp/myapp/views.py".
          final VirtualFile applicationBase = baseDir.findChild(StringUtil.toLowerCase(baseDir.getName()));
          if (applicationBase != null) {
            PsiDirectory psiBaseDir = PsiManager.getInstance(project).findDirectory(applicationBase);
            if (psiBaseDir != null) {
              PsiFile psiFile = psiBaseDir.findFile("views.py");
              if (psiFile != null) {
                psiFile.navigate(true);
              }
            }
          }
        });
      });
      String sdkHome = sdk.getHomePath();
      // Without an interpreter home path the scaffold is skipped, but the post-processing still
      // runs directly.
      if (sdkHome != null) {
        // These environment values name the distribution and entry point for the helper to load.
        Map<String, String> env = ImmutableMap.of("PYCHARM_EP_DIST", "pyramid",
                                                  "PYCHARM_EP_NAME", "pcreate");
        // For scaffold "alchemy" and base dir "myapp" the arguments are "-s alchemy
        // --ignore-conflicting-name myapp". The process runs in the parent directory, so the
        // scaffold output lands in the base directory.
        List<String> params = Arrays.asList("-s", scaffold, "--ignore-conflicting-name", baseDir.getName());
        final GeneralCommandLine cmd = PythonHelper.LOAD_ENTRY_POINT.newCommandLine(sdkHome, params);
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
          // Runs on a pooled thread so the UI is not blocked; the process gets a 5000 ms timeout.
          ProcessOutput output = PySdkUtil.getProcessOutput(cmd, baseDir.getParent().getPath(), env, 5000);
          // Any stderr text is shown as an error, yet the post-processing below still runs.
          if (output.getStderr().length() > 0) {
            showError(output.getStderr(), project);
          }
          else if (output.getStdout().length() > 0) {
            LOG.info("New pyramid project");
            LOG.info(output.getStdout());
          }
          // Returns to the UI thread for the post-processing, which edits documents and PSI.
          ApplicationManager.getApplication().invokeLater(afterScaffold);
        });
      }
      else {
        afterScaffold.run();
      }
    });
  }

  private static void configureTemplateEngine(@NotNull final Project project,
                                              @NotNull final PyramidNewProjectSettings settings,
                                              @NotNull final VirtualFile projectRoot) {
    try {
      // All edits run as one write command. The synchronous recursive refresh lets the virtual
      // file system see files written by the external scaffold process. IOException from the steps
      // below is logged.
      WriteCommandAction.writeCommandAction(project).run(() -> {
        projectRoot.refresh(false, true);
        final FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();

        String language = settings.getTemplateLanguage();
        // The scaffold already sets up Jinja2
        if (language == null || language.equals(Jinja2Language.INSTANCE.getTemplateLanguageName())) {
          return;
        }

        final VirtualFile projectPackage = projectRoot.findChild(StringUtil.toLowerCase(projectRoot.getName()));
        if (projectPackage != null) {
          VirtualFile init = projectPackage.findChild("__init__.py");
          if (init != null) {
            init.refresh(false, false);
            final Document document = fileDocumentManager.getDocument(init);
            if (document == null) {
              return;
            }
            // Replaces the first line that includes pyramid_jinja2; for language "Mako" it becomes
            // "    config.include('pyramid_mako')" followed by a newline. If no line matches, the
            // file is left unchanged.
            for (int line = 0; line < document.getLineCount(); line++) {
              final int lineStart = document.getLineStartOffset(line);
              final int lineEnd = document.getLineEndOffset(line);
              String lineText = document.getCharsSequence().subSequence(lineStart, lineEnd).toString();
              if (lineText.contains("config.include('pyramid_jinja2')")) {
                document.replaceString(lineStart, lineEnd, "    config.include('pyramid_" + StringUtil.toLowerCase(language) + "')\n");
                break;
              }
            }
          }
        }

        // Both .ini files get the same include line, each only if it exists at the project root.
        final VirtualFile developmentIni = projectRoot.findChild("development.ini");
        if (developmentIni != null) {
          addIncludeToIniFile(language, developmentIni);
        }

        final VirtualFile productionIni = projectRoot.findChild("production.ini");
        if (productionIni != null) {
          addIncludeToIniFile(language, productionIni);
        }
        updateSetupPy(language, projectRoot);

        // Templates are generated first because updateViews needs the returned folder. A null
        // result, meaning there was no scaffold templates directory, leaves the views untouched.
        final String templatesFolder = generateTemplates(settings.getScaffold(), projectRoot, settings, project);
        updateViews(templatesFolder, projectRoot, project, settings);
      });
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  private static void updateSetupPy(String language, VirtualFile projectRoot) {
    VirtualFile setupPy = projectRoot.findChild("setup.py");
    if (setupPy == null) return;
    final FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
    setupPy.refresh(false, false);
    final Document document = fileDocumentManager.getDocument(setupPy);
    if (document == null) {
      return;
    }
    for (int line = 0; line < document.getLineCount(); line++) {
      final int lineStart = document.getLineStartOffset(line);
      final int lineEnd = document.getLineEndOffset(line);
      String lineText = document.getCharsSequence().subSequence(lineStart, lineEnd).toString();
      if (lineText.contains("pyramid_jinja2")) {
        document.replaceString(lineStart, lineEnd, "\t'pyramid_" + StringUtil.toLowerCase(language) + "',");
        break;
      }
    }
  }

  /**
   * Points the renderer of the scaffold's views at the new templates folder, handling both a
   * single views.py and a views package.
   */
  private static void updateViews(@Nullable final String templatesFolder,
                                  final VirtualFile projectRoot,
                                  final Project project,
                                  final PyramidNewProjectSettings settings) throws IOException {
    if (templatesFolder == null) return;
    final VirtualFile applicationBase = projectRoot.findChild(StringUtil.toLowerCase(projectRoot.getName()));
    if (applicationBase == null) return;
    final PsiDirectory psiBaseDir = PsiManager.getInstance(project).findDirectory(applicationBase);
    if (psiBaseDir == null) return;

    PyFile viewsFile = (PyFile)psiBaseDir.findFile("views.py");
    // The extension comes from ourExtensions; the caller has already returned for Jinja2.
    String ext = ourExtensions.get(settings.getTemplateLanguage());
    if (viewsFile == null) {
      // Some scaffolds keep views in a "views" package instead of a single module
      PsiDirectory subdirectory = psiBaseDir.findSubdirectory("views");
      if (subdirectory != null) {
        viewsFile = (PyFile)subdirectory.findFile("default.py");
        if (viewsFile != null) {
          // Views inside the package sit one level deeper, so the "../" prefix makes the renderer
          // path relative to the package directory.
          changeTemplateReferenceInView(templatesFolder, viewsFile, "../", project, "my_view", "mytemplate." + ext, "view_config");
        }

        viewsFile = (PyFile)subdirectory.findFile("notfound.py");
        if (viewsFile != null) {
          changeTemplateReferenceInView(templatesFolder, viewsFile, "../", project, "notfound_view", "404." + ext, "notfound_view_config");
        }
      }
    }
    else {
      changeTemplateReferenceInView(templatesFolder, viewsFile, "", project, "my_view", "mytemplate." + ext, "view_config");
    }
  }

  @Nullable
  private static String generateTemplates(String scaffold,
                                          VirtualFile projectRoot,
                                          PyramidNewProjectSettings settings,
                                          Project project) throws IOException {
    // Deletes the scaffold's templates directory inside the application package, then writes
    // mytemplate and layout files from internal file templates into the configured folder. Returns
    // null when the package or its templates directory is missing.
    VirtualFile app = projectRoot.findChild(projectRoot.getName().toLowerCase(Locale.getDefault()));
    if (app == null) return null;
    VirtualFile templates = app.findChild("templates");
    if (templates == null) return null;
    templates.delete(projectRoot);
    String templatesFolder = settings.getTemplatesFolder();
    // The configured folder is relative to the project root and may be nested; it is converted to
    // '/' separators and created if missing.
    VirtualFile templatesDir = VfsUtil.createDirectoryIfMissing(projectRoot, FileUtil.toSystemIndependentName(templatesFolder));
    String extension = ourExtensions.get(settings.getTemplateLanguage());
    // Internal template names combine the extension twice; for Mako this gives "Pyramid layout
    // mako.mako".
    final FileTemplate layout =
      FileTemplateManager.getInstance(project).getInternalTemplate("Pyramid layout " + extension + "." + extension);
    final FileTemplate mytemplate =
      FileTemplateManager.getInstance(project).getInternalTemplate("Pyramid mytemplate " + extension + "." + extension);

    try {
      PsiDirectory baseDir = PsiManager.getInstance(project).findDirectory(templatesDir);
      Properties properties = new Properties();
      properties.setProperty("project_name", projectRoot.getName());
      properties.setProperty("repo_name", projectRoot.getName());
      // Both name properties are the project root's name, and the template variable D holds a
      // literal "$".
      properties.setProperty("D", "$");

      FileTemplateUtil.createFromTemplate(mytemplate, "mytemplate." + extension, properties, baseDir);
      FileTemplateUtil.createFromTemplate(layout, "layout." + extension, properties, baseDir);
    }
    catch (Exception e) {
      LOG.error("Can't create template files in " + templatesDir.getCanonicalPath(), e);
    }
    // For the alchemy scaffold an empty 404 template is also created, which the notfound view is
    // pointed at in updateViews.
    if ("alchemy".equals(scaffold)) {
      templatesDir.createChildData(projectRoot, "404." + extension);
    }
    return templatesFolder;
  }

  /**
   * Inserts the include as a new line right after the first line containing "pyramid.includes";
   * for "Mako" it inserts a tab, "pyramid_mako" and a newline. Nothing is inserted if no such line
   * exists or it is the last line.
   */
  private static void addIncludeToIniFile(@NonNls @NotNull final String language, @NotNull final VirtualFile developmentIni) {
    final FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
    developmentIni.refresh(false, false);
    final Document document = fileDocumentManager.getDocument(developmentIni);
    if (document == null) {
      return;
    }
    // Insert the include right after the "pyramid.includes" line
    boolean inIncludes = false;
    for (int line = 0; line < document.getLineCount(); line++) {
      final int lineStart = document.getLineStartOffset(line);
      final int lineEnd = document.getLineEndOffset(line);
      String lineText = document.getCharsSequence().subSequence(lineStart, lineEnd).toString();
      if (inIncludes) {
        document.insertString(lineStart, "\tpyramid_" + StringUtil.toLowerCase(language) + "\n");
        break;
      }
      else if (lineText.contains("pyramid.includes")) {
        inIncludes = true;
      }
    }
  }

  private static void changeTemplateReferenceInView(@Nullable final String templatesFolder,
                                                    final PyFile viewsFile,
                                                    @NotNull final String prefix,
                                                    @NotNull final Project project,
                                                    @NotNull final String viewName,
                                                    @NotNull final String templateName,
                                                    @NotNull final String decoractor) {
    // Each lookup step stops quietly on a miss: a missing function, decorator list or decorator,
    // or a renderer that is not a string literal.
    PyFunction view = viewsFile.findTopLevelFunction(viewName);
    if (view == null) return;
    PyDecoratorList list = view.getDecoratorList();
    if (list == null) return;
    PyDecorator viewConfig = list.findDecorator(decoractor);
    if (viewConfig == null) return;
    // The renderer is taken from positional index 2 or from the keyword "renderer".
    StringLiteralExpression renderer = viewConfig.getArgument(2, "renderer", StringLiteralExpression.class);
    if (renderer == null) return;
    // Only the last element of the templates folder path is used. For example, folder "templates",
    // prefix "" and template "mytemplate.pt" give "templates/mytemplate.pt". Callers pass a
    // non-null folder, since updateViews returns on null.
    final List<String> path = FileUtil.splitPath(templatesFolder);
    renderer.replace(PyElementGenerator.getInstance(project)
                       .createStringLiteralFromString(prefix + path.get(path.size() - 1) + "/" + templateName));
  }

  private static void showError(final String errorMessage, final Project project) {
    // Called from the pooled scaffold thread, so the dialog is posted to the UI thread.
    ApplicationManager.getApplication().invokeLater(
      () -> Messages.showErrorDialog(project, "Error creating Pyramid project: " + errorMessage, "Create Pyramid Project"));
  }

  @NotNull
  public ValidationResult validate(@NotNull String baseDirPath) {
    // Checks only the last path segment; for example, ".../my-app" gives "my-app", which fails
    // because of the '-'.
    String projectName = PythonStringUtil.getLastSuffix(baseDirPath, String.valueOf(File.separatorChar));
    if (!StringUtil.isJavaIdentifier(projectName))
      return new ValidationResult("Project name should only contain letters, numbers and underscores");
    return ValidationResult.OK;
  }

  @Override
  public ValidationResult warningValidation(@Nullable Sdk sdk) {
    // Before a panel exists there is nothing to check yet.
    if (myPyramidPanel == null) {
      return ValidationResult.OK;
    }
    // Checks that the chosen template language's package, with the "pyramid-" prefix, is
    // installed, and falls back to the superclass check when that returns null.
    ValidationResult result = PyTemplatesUtil.checkInstalled(sdk, myPyramidPanel.getTemplatesPanel(), "pyramid-");
    return result == null ? super.warningValidation(sdk) : result;
  }

  @Override
  public void locationChanged(@NonNls @NotNull String projectName) {
    // Passes the lowercased name, matching the lowercased package directory that the scaffold
    // post-processing looks up. This requires the panel to exist.
    myPyramidPanel.getTemplatesPanel().locationChanged(StringUtil.toLowerCase(projectName));
  }
}
