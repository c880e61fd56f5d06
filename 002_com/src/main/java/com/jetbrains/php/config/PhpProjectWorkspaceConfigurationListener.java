package com.jetbrains.php.config;

/**
 * Told when the project's PHP interpreter is set to another one.
 */
public interface PhpProjectWorkspaceConfigurationListener {
  void interpreterChanged();
}
