// Stand-in for the Python plug-in's run configuration factory: adds a configuration for a module to its project's run manager.
package com.jetbrains.python.run;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.Module;

public final class PyRunConfigurationFactory {
  private static final PyRunConfigurationFactory ourInstance = new PyRunConfigurationFactory();

  public static PyRunConfigurationFactory getInstance() {
    return ourInstance;
  }

  public RunnerAndConfigurationSettings createRunConfiguration(Module module, ConfigurationFactory factory) {
    RunManager runManager = RunManager.getInstance(module.getProject());
    RunnerAndConfigurationSettings settings = runManager.createConfiguration(module.getName(), factory);
    if (settings.getConfiguration() instanceof AbstractPythonRunConfiguration configuration) configuration.setModule(module);
    runManager.addConfiguration(settings);
    return settings;
  }
}
