package com.jetbrains.php.composer;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Composer's commands and files.
 */
public final class ComposerUtils {
  @NonNls public static final String CONFIG_FILE_NAME = "composer.json";
  @NonNls private static final String VENDOR_DIR = "vendor";
  @NonNls private static final String INITIAL_CONFIG = "{\n  \"require\": {\n  }\n}\n";

  private ComposerUtils() {
  }

  /**
   * "update --dry-run": Composer prints "Updating a/b (1.0.0) to a/b (1.1.0)" for each package an update would change.
   */
  @NotNull
  public static List<String> getUpdateSimulationCommand() {
    return Arrays.asList("update", "--dry-run", "--no-interaction", "--no-ansi");
  }

  /**
   * "show --all" in JSON: the packages of the config's repositories under "available".
   */
  @NotNull
  public static List<String> getShowAllPackagesCommand() {
    return Arrays.asList("show", "--all", "--format=json", "--no-interaction", "--no-ansi");
  }

  /**
   * "show --all" of one package: lines such as "descrip. : ..." and "versions : * 1.0.0, 1.1.0".
   */
  @NotNull
  public static List<String> getShowPackageDetailsCommand(@NotNull String packageName) {
    return Arrays.asList("show", "--all", packageName, "--no-interaction", "--no-ansi");
  }

  /**
   * Writes a composer.json that requires nothing into the directory and opens it.
   */
  @NotNull
  public static VirtualFile initConfig(@NotNull VirtualFile dir, @NotNull Project project, @NotNull Object requestor) {
    try {
      VirtualFile config = dir.createChildData(requestor, CONFIG_FILE_NAME);
      config.setBinaryContent(INITIAL_CONFIG.getBytes(StandardCharsets.UTF_8));
      FileEditorManager.getInstance(project).openFile(config, true);
      return config;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Reads the config's vendor directory again after Composer has changed it.
   */
  public static void refreshVendorDir(@NotNull VirtualFile configFile) {
    VirtualFile vendor = configFile.getParent().findChild(VENDOR_DIR);
    if (vendor != null) vendor.refresh(false, true);
  }
}
