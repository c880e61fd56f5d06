package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;

/** The PHP settings of a project: its language level, the default one until it is set. */
public final class PhpProjectConfigurationFacade {
  private PhpLanguageLevel myLanguageLevel = PhpLanguageLevel.DEFAULT;

  public static PhpProjectConfigurationFacade getInstance(Project project) {
    return project.getService(PhpProjectConfigurationFacade.class);
  }

  public PhpLanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }
}
