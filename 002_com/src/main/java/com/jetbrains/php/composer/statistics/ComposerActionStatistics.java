package com.jetbrains.php.composer.statistics;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Use of the Composer actions: each one is logged with the place it was started from.
 */
public final class ComposerActionStatistics {
  private static final Logger LOG = Logger.getInstance(ComposerActionStatistics.class);

  public enum Action {
    ADD_DEPENDENCY_DIALOG_SHOWN
  }

  private ComposerActionStatistics() {
  }

  public static void reportAction(@NotNull Action action, @NotNull String place, @NotNull Project project) {
    LOG.debug("Composer action " + action + " from " + place + " in " + project.getBasePath());
  }
}
