/*
 * Keeps the id of the chosen setup and resolves it through the tool's configuration manager. The
 * id is checked in order: null gives the local setup, the by-default id gives the setup of the
 * project's current interpreter (made when missing), and any other id is matched against all
 * setups. An id that matches none raises a validation exception naming the tool and the id.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which setup of a quality tool a project uses, by id: none chosen means the local one; the by-default entry means the
 * one of the project's interpreter.
 */
public abstract class QualityToolProjectConfiguration<C extends QualityToolConfiguration> {
  /**
   * Stored as the selected id in place of a real setup's id; it is checked before the search, so
   * it is never compared with a setup's getId.
   */
  public static final String DEFAULT_INTERPRETER_CONFIGURATION_ID = "DEFAULT_INTERPRETER";

  @Nullable private String mySelectedConfigurationId;

  public static boolean isByDefaultInterpreter(@Nullable String configurationId) {
    return DEFAULT_INTERPRETER_CONFIGURATION_ID.equals(configurationId);
  }

  @Nullable
  public String getSelectedConfigurationId() {
    return mySelectedConfigurationId;
  }

  public void setSelectedConfigurationId(@Nullable String selectedConfigurationId) {
    mySelectedConfigurationId = selectedConfigurationId;
  }

  @NotNull
  public C findSelectedConfiguration(@NotNull Project project) throws QualityToolValidationException {
    QualityToolConfigurationManager<C> manager = getConfigurationManager(project);
    if (mySelectedConfigurationId == null) return manager.getLocalSettings();
    if (isByDefaultInterpreter(mySelectedConfigurationId)) {
      return manager.getOrCreateConfigurationByInterpreter(PhpProjectConfigurationFacade.getInstance(project).getInterpreter());
    }
    for (C configuration : manager.getAllSettings()) {
      // Ids are compared exactly, and the first setup in the manager's order that matches is
      // returned.
      if (mySelectedConfigurationId.equals(configuration.getId())) return configuration;
    }
    throw new QualityToolValidationException(
      PhpBundle.message("quality.tool.configuration.not.found", getQualityToolName(), mySelectedConfigurationId));
  }

  /**
   * The id of the inspection that reports what the tool finds.
   */
  protected abstract String getInspectionId();

  @NotNull
  protected abstract String getQualityToolName();

  @NotNull
  protected abstract QualityToolConfigurationManager<C> getConfigurationManager(@NotNull Project project);
}
