package com.jetbrains.python.templateLanguages;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.python.PyPsiPackageUtil;
import com.jetbrains.python.newProject.PythonProjectGenerator;
import com.jetbrains.python.packaging.PyPackageManager;
import com.jetbrains.python.packaging.PyPackageUtil;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A module's template set-up: installs the package that renders the chosen template language and makes the
 * templates folder.
 */
public final class TemplatesService {
  public static TemplatesService getInstance(@NotNull Module module) {
    return module.getService(TemplatesService.class);
  }

  /**
   * Installs the engine package of the chosen language where the interpreter lacks it; a failure is reported.
   */
  public void installTemplateEngine(@NotNull TemplateSettingsHolder settings, @NotNull Sdk sdk, Project project, String prefix) {
    String enginePackage = PyTemplatesUtil.getEnginePackage(settings.getTemplateLanguage(), prefix);
    if (enginePackage == null || PyPsiPackageUtil.findPackage(PyPackageUtil.refreshAndGetPackagesModally(sdk), enginePackage) != null) return;
    try {
      PyPackageManager.getInstance(sdk).install(enginePackage);
    }
    catch (ExecutionException e) {
      PythonProjectGenerator.reportPackageInstallationFailure(enginePackage, Pair.create(sdk, e));
    }
  }

  /**
   * Makes the templates folder, relative to the project's directory, where one is chosen.
   */
  public void generateTemplates(@NotNull TemplateSettingsHolder settings, @NotNull VirtualFile baseDir) {
    if (settings.getTemplatesFolder() == null) return;
    try {
      VfsUtil.createDirectoryIfMissing(baseDir, settings.getTemplatesFolder());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
