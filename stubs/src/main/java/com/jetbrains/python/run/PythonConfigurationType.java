// Stand-in for the Python plug-in's configuration type of Python scripts.
package com.jetbrains.python.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

public final class PythonConfigurationType implements ConfigurationType {
  private static final PythonConfigurationType ourInstance = new PythonConfigurationType();
  private final ConfigurationFactory myFactory = new ConfigurationFactory() {
    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new PythonRunConfiguration();
    }
  };

  public static PythonConfigurationType getInstance() {
    return ourInstance;
  }

  public ConfigurationFactory getFactory() {
    return myFactory;
  }
}
