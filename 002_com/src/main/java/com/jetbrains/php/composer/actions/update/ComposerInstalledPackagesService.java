/*
 * Looks up a package's installed version for a project. Each call resolves the project's current
 * Composer config file through ComposerDataService and reads the installed-packages map that
 * ComposerConfigUtils builds from it. It is a project service obtained through getInstance.
 */
package com.jetbrains.php.composer.actions.update;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.ComposerDataService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The installed versions of the packages of a project's composer.json, as its composer.lock has them.
 */
public final class ComposerInstalledPackagesService {
  private final Project myProject;

  ComposerInstalledPackagesService(@NotNull Project project) {
    myProject = project;
  }

  public static ComposerInstalledPackagesService getInstance(@NotNull Project project) {
    return project.getService(ComposerInstalledPackagesService.class);
  }

  @Nullable
  public String getCurrentPackageVersion(@NotNull String packageName) {
    VirtualFile config = ComposerDataService.getInstance(myProject).getCurrentConfigFile();
    // Null when the project has no current config file or when the package is not in the
    // installed-packages map.
    return config == null ? null : ComposerConfigUtils.getInstalledPackagesFromConfig(config).get(packageName);
  }
}
