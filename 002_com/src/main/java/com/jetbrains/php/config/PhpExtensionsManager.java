package com.jetbrains.php.config;

import com.intellij.openapi.application.ApplicationManager;

/**
 * The PHP extensions known to the PHP support.
 */
public final class PhpExtensionsManager {
  private PhpExtensionsManager() {
  }

  public static PhpExtensionStatisticsManager getStatisticsManagerInstance() {
    return ApplicationManager.getApplication().getService(PhpExtensionStatisticsManager.class);
  }
}
