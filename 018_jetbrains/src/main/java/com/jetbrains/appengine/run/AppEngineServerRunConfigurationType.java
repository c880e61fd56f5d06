/*
 * Declares the run configuration type for the App Engine server; its one factory creates a new
 * AppEngineServerRunConfiguration each time a template configuration is requested.
 */
package com.jetbrains.appengine.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

/**
 * The run configuration type of the App Engine development server.
 */
public class AppEngineServerRunConfigurationType implements ConfigurationType {
  private final ConfigurationFactory myFactory = new ConfigurationFactory() {
    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new AppEngineServerRunConfiguration();
    }
  };

  public static AppEngineServerRunConfigurationType getInstance() {
    // Returns the instance registered on the configuration type extension point;
    // findExtensionOrFail throws when none is registered instead of returning null.
    return CONFIGURATION_TYPE_EP.findExtensionOrFail(AppEngineServerRunConfigurationType.class);
  }

  public ConfigurationFactory getConfigurationFactory() {
    return myFactory;
  }
}
