package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;

/** The PHP settings of a project: its language level, the default one until it is set, and its interpreter. */
public final class PhpProjectConfigurationFacade {
  private final Project myProject;
  private PhpLanguageLevel myLanguageLevel = PhpLanguageLevel.DEFAULT;

  public PhpProjectConfigurationFacade(Project project) {
    myProject = project;
  }

  public static PhpProjectConfigurationFacade getInstance(Project project) {
    return project.getService(PhpProjectConfigurationFacade.class);
  }

  /** The interpreter the project's workspace names; null where it names none or one that isn't configured. */
  public PhpInterpreter getInterpreter() {
    return PhpInterpretersManagerImpl.getInstance(myProject)
      .findInterpreter(PhpProjectWorkspaceConfiguration.getInstance(myProject).getInterpreterName());
  }

  public PhpLanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }
}
