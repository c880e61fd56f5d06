/*
 * Service that pairs a project-level store with an application-level store of PHP CS Fixer setups,
 * and puts them in the inherited manager fields. Both nested stores save under the component name
 * "PhpCSFixer" in php.xml.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Combines project-level and application-level PHP CS Fixer setups.
 */
public class PhpCSFixerConfigurationManager extends QualityToolConfigurationManager<PhpCSFixerConfiguration> {
  public PhpCSFixerConfigurationManager(@Nullable Project project) {
    super(project);
    // Without a project, only the application store is looked up; the project store field keeps
    // its base-class value.
    if (project != null) {
      myProjectManager = ServiceManager.getService(project, PhpCSFixerProjectConfigurationManager.class);
    }
    myApplicationManager = ServiceManager.getService(PhpCSFixerAppConfigurationManager.class);
  }

  public static PhpCSFixerConfigurationManager getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, PhpCSFixerConfigurationManager.class);
  }

  @State(name = "PhpCSFixer", storages = @Storage("php.xml"))
  static class PhpCSFixerProjectConfigurationManager extends PhpCSFixerConfigurationBaseManager {
  }

  @State(name = "PhpCSFixer", storages = @Storage("php.xml"))
  static class PhpCSFixerAppConfigurationManager extends PhpCSFixerConfigurationBaseManager {
  }
}
