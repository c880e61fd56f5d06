package com.jetbrains.php.config;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.servers.PhpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The PHP settings of a project: its language level, the default one until it is set, its interpreter and web servers.
 */
public final class PhpProjectConfigurationFacade {
  private final Project myProject;
  private PhpLanguageLevel myLanguageLevel = PhpLanguageLevel.DEFAULT;
  private final List<PhpServer> myServers = new CopyOnWriteArrayList<>();

  public PhpProjectConfigurationFacade(Project project) {
    myProject = project;
  }

  public static PhpProjectConfigurationFacade getInstance(Project project) {
    return project.getService(PhpProjectConfigurationFacade.class);
  }

  /**
   * The interpreter the project's workspace names; null where it names none or one that isn't configured.
   */
  public PhpInterpreter getInterpreter() {
    return PhpInterpretersManagerImpl.getInstance(myProject)
      .findInterpreter(PhpProjectWorkspaceConfiguration.getInstance(myProject).getInterpreterName());
  }

  /**
   * The project's web servers, which the settings add to.
   */
  public List<PhpServer> getServers() {
    return myServers;
  }

  public PhpLanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }

  public void setLanguageLevel(PhpLanguageLevel languageLevel) {
    myLanguageLevel = languageLevel;
  }
}
