/*
 * Declares the run configuration type for Django's server; its one factory creates a new
 * DjangoServerRunConfiguration each time a template configuration is requested.
 */
package com.jetbrains.django.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

/**
 * The run configuration type of Django's development server.
 */
public class DjangoServerRunConfigurationType implements ConfigurationType {
  private final ConfigurationFactory myDjangoFactory = new ConfigurationFactory() {
    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new DjangoServerRunConfiguration();
    }
  };

  public static DjangoServerRunConfigurationType getInstance() {
    // Returns the instance registered on the configuration type extension point;
    // findExtensionOrFail throws when none is registered instead of returning null.
    return CONFIGURATION_TYPE_EP.findExtensionOrFail(DjangoServerRunConfigurationType.class);
  }

  public ConfigurationFactory getDjangoFactory() {
    return myDjangoFactory;
  }
}
