// Stand-in for the host IDE's configuration factory: makes run configurations of one type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
  public abstract RunConfiguration createTemplateConfiguration(Project project);
}
