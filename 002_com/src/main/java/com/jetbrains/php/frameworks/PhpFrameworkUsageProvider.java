package com.jetbrains.php.frameworks;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * A PHP framework's support, registered by the plug-in that brings it: its name and whether a project uses it.
 */
public interface PhpFrameworkUsageProvider {
  ExtensionPointName<PhpFrameworkUsageProvider> EP_NAME = ExtensionPointName.create("com.jetbrains.php.frameworkUsageProvider");

  @NotNull
  String getName();

  boolean isEnabled(@NotNull Project project);
}
