package com.jetbrains.php.ui;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the PHP support's settings pages.
 */
public final class PhpUiUtil {
  private PhpUiUtil() {
  }

  /**
   * Shows the settings page in a dialog of its own; whether it was closed with OK.
   */
  public static boolean editConfigurable(@Nullable Project project, @NotNull Configurable configurable) {
    return ShowSettingsUtil.getInstance().editConfigurable(project, configurable);
  }
}
