// Stand-in for the host IDE's run manager: the run configurations of a project.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RunManager {
  private final Project myProject;
  private final List<RunnerAndConfigurationSettings> mySettings = new CopyOnWriteArrayList<>();

  public RunManager(Project project) {
    myProject = project;
  }

  public static RunManager getInstance(Project project) {
    return project.getService(RunManager.class);
  }

  public RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory) {
    RunConfiguration configuration = factory.createTemplateConfiguration(myProject);
    configuration.setName(name);
    return () -> configuration;
  }

  public void addConfiguration(RunnerAndConfigurationSettings settings) {
    // The settings are appended even if already present. The host IDE's manager replaces matching
    // settings and notifies listeners instead.
    mySettings.add(settings);
  }

  public List<RunnerAndConfigurationSettings> getAllSettings() {
    return List.copyOf(mySettings);
  }
}
